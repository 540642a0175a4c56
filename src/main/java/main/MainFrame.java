/*
 * Builds and wires the whole JavaFX window of a root-finding tool: a function input bar, a row of
 * check boxes and start-value fields for ten iterative methods, ten result tabs with iteration
 * tables, a plot canvas, and three extra stages for iteration functions g(x), polynomial entry and
 * a convergence chart. All setup happens in start(); the widgets are local variables captured by
 * the event lambdas, so the shared state is those widgets plus the Controller and the gxList of
 * iteration functions. The solve button sends the function text, precision exponent, iteration
 * limit, every method's inputs, the canvas and the result tables to Controller.handleSolveButton.
 * Only a successful solve enables the detail, convergence and export buttons. Selecting a table
 * row or switching tabs draws that iteration on the canvas only when the method's stored function
 * string matches the current function.
 */
package main;

import java.io.File;
import java.text.DecimalFormat;

import javafx.application.Application;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Accordion;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.Slider;
import javafx.scene.control.Spinner;
import javafx.scene.control.SplitPane;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.control.Tooltip;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.Border;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.BorderStroke;
import javafx.scene.layout.BorderStrokeStyle;
import javafx.scene.layout.BorderWidths;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.stage.DirectoryChooser;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.util.Callback;

import methods.Bisection;
import methods.FixedPoint;
import methods.IterationRow;
import methods.Laguerre;
import methods.Maehly;
import methods.Muller;
import methods.Newton;
import methods.PolyNewtonWithDR;
import methods.RegulaFalsi;
import methods.Secant;
import methods.Steffensen;

import source.Alerts;
import source.ComplexNumber;
import source.Polynomial;

/**
 * JavaFX entry class; Application.launch in main creates an instance and calls start on the JavaFX
 * application thread, where the whole user interface is built once.
 */
public class MainFrame extends Application {

    /**
     * Created at the top of start, before any handler is attached, so every lambda below can use
     * it. It holds the polynomial shared by the example list, the polynomial window, the Laguerre
     * checks and the solve button; the solve handler reads its polynomial field directly as well
     * as through getPolynomial.
     */
    Controller controller;

    /**
     * Runs in four phases: create widgets, nest them into panes and stages, configure tables and
     * controls, then attach handlers and styling before showing the maximised main stage. Handlers
     * are attached after the initial values are set, so setting those values fires no listener.
     */
    @Override
    public void start(Stage stage) throws Exception {

        // One Controller serves the whole session; all handlers share it, so the polynomial it
        // holds and the last results persist between solves.
        controller = new Controller();

        // graf funkce a graf konvergence metod
        FunctionPlotCanvas canvas = new FunctionPlotCanvas(300, 300);
        // Its handler calls canvas.resetView; it is anchored to the top right corner on top of the
        // canvas.
        Button canvasHome = new Button("[0;0]");
        // Range 0.2 to 5 with start 0.2. Setup later sets it to 1 before its listener exists, so
        // startup never calls canvas.setPlotResolution; only moves made by the user reach the
        // canvas.
        Slider plotResolution = new Slider(0.2, 5, 0.2);
        // Shown only inside convStage; controller.handleShowConvergenceButton and
        // handleExportButton both receive it together with convVBox.
        ConvergenceRatesCanvas convCanvas = new ConvergenceRatesCanvas();


        // tab bisekce
        TableView<IterationRow> bisectionTable = new TableView<>();
        // Column value types must match the return types of the IterationRow properties bound
        // below by PropertyValueFactory. The Boolean columns are drawn by booleanColumnRenderer,
        // which shows a tick for true and nothing for false.
        TableColumn<IterationRow, Integer> bisItNumberCol = new TableColumn<>("It.");
        TableColumn<IterationRow, Double> bisACol = new TableColumn<>("a");
        TableColumn<IterationRow, Double> bisBCol = new TableColumn<>("b");
        TableColumn<IterationRow, Double> bisMCol = new TableColumn<>("m");
        TableColumn<IterationRow, Double> bisFmCol = new TableColumn<>("f(m)");
        TableColumn<IterationRow, Double> bisErrCol = new TableColumn<>("Chyba");
        TableColumn<IterationRow, Boolean> bisBmaCol = new TableColumn<>("b-a");
        TableColumn<IterationRow, Boolean> bisFxCol = new TableColumn<>("f(m)");
        TableColumn<IterationRow, Boolean> bisEsCol = new TableColumn<>("PŘ");
        TableColumn<IterationRow, Double> bisRCol = new TableColumn<>("r");
        TableColumn<IterationRow, Double> bisCCol = new TableColumn<>("C");

        // A TableView shows its placeholder whenever its item list is empty, so this text appears
        // before any solve and whenever no rows were produced for bisection.
        Label bisecTablePH = new Label("Žádná data k zobrazení.\n" +
                "Pokud měl být výpočet touto metodou proveden, zkontrolujte, zda má metoda zadáno dost vstupů.\n" +
                "Metoda bisekce vyžaduje interval ⟨a;b⟩ obsahující hledaný kořen.");

        // tab regula falsi
        TableView<IterationRow> regFalsiTable = new TableView<>();
        // Same shape as the bisection table, except that its first Boolean column is bound to xmxp
        // rather than bma; its wider header is why that column gets 40 px below.
        TableColumn<IterationRow, Integer> regItNumberCol = new TableColumn<>("It.");
        TableColumn<IterationRow, Double> regACol = new TableColumn<>("a");
        TableColumn<IterationRow, Double> regBCol = new TableColumn<>("b");
        TableColumn<IterationRow, Double> regMCol = new TableColumn<>("m");
        TableColumn<IterationRow, Double> regFmCol = new TableColumn<>("f(m)");
        TableColumn<IterationRow, Double> regErrCol = new TableColumn<>("Chyba");
        TableColumn<IterationRow, Boolean> regXmxpCol = new TableColumn<>("m-mp");
        TableColumn<IterationRow, Boolean> regFxCol = new TableColumn<>("f(m)");
        TableColumn<IterationRow, Boolean> regEsCol = new TableColumn<>("PŘ");
        TableColumn<IterationRow, Double> regRCol = new TableColumn<>("r");
        TableColumn<IterationRow, Double> regCCol = new TableColumn<>("C");

        Label regFalsiTablePH = new Label("Žádná data k zobrazení.\n" +
                "Pokud měl být výpočet touto metodou proveden, zkontrolujte, zda má metoda zadáno dost vstupů.\n" +
                "Metoda regula falsi vyžaduje interval ⟨a;b⟩ obsahující hledaný kořen.");

        // tab newton
        TableView<IterationRow> newtonTable = new TableView<>();
        // Unlike the interval methods, these columns bind x0, xip1 and fxip1 instead of a, b and
        // m, and add a Boolean div column; the row listener passes x0 and xip1 to the canvas.
        TableColumn<IterationRow, Integer> newItNumberCol = new TableColumn<>("It.");
        TableColumn<IterationRow, Double> newx0Col = new TableColumn<>("xᵢ");
        TableColumn<IterationRow, Double> newxip1Col = new TableColumn<>("xᵢ₊₁");
        TableColumn<IterationRow, Double> newfXip1Col = new TableColumn<>("f(xᵢ₊₁)");
        TableColumn<IterationRow, Double> newErrCol = new TableColumn<>("Chyba");
        TableColumn<IterationRow, Boolean> newXmxpCol = new TableColumn<>("xᵢ₊₁-xᵢ");
        TableColumn<IterationRow, Boolean> newFxCol = new TableColumn<>("f(xᵢ)");
        TableColumn<IterationRow, Boolean> newDivCol = new TableColumn<>("Div");
        TableColumn<IterationRow, Boolean> newEsCol = new TableColumn<>("PŘ");
        TableColumn<IterationRow, Double> newRCol = new TableColumn<>("r");
        TableColumn<IterationRow, Double> newCCol = new TableColumn<>("C");

        Label newtonTablePH = new Label("Žádná data k zobrazení.\n" +
                "Pokud měl být výpočet touto metodou proveden, zkontrolujte, zda má metoda zadán správný vstup.\n" +
                "Newtonova metoda vyžaduje dostatečně blízký bod x₀, ve kterém má funkce nenulovou derivaci.");

        // tab sečny
        TableView<IterationRow> secTable = new TableView<>();
        // The secant table has one more start column than Newton, bound to x1, and its row
        // listener passes x0, x1 and xip1.
        TableColumn<IterationRow, Integer> secItNumberCol = new TableColumn<>("It.");
        TableColumn<IterationRow, Double> secx0Col = new TableColumn<>("x₀");
        TableColumn<IterationRow, Double> secx1Col = new TableColumn<>("x₁");
        TableColumn<IterationRow, Double> secxip1Col = new TableColumn<>("xᵢ₊₁");
        TableColumn<IterationRow, Double> secfXip1Col = new TableColumn<>("f(xᵢ₊₁)");
        TableColumn<IterationRow, Double> secErrCol = new TableColumn<>("Chyba");
        TableColumn<IterationRow, Boolean> secXmxpCol = new TableColumn<>("xᵢ₊₁-xᵢ");
        TableColumn<IterationRow, Boolean> secFxCol = new TableColumn<>("f(xᵢ)");
        TableColumn<IterationRow, Boolean> secDivCol = new TableColumn<>("Div");
        TableColumn<IterationRow, Boolean> secEsCol = new TableColumn<>("PŘ");
        TableColumn<IterationRow, Double> secRCol = new TableColumn<>("r");
        TableColumn<IterationRow, Double> secCCol = new TableColumn<>("C");

        Label secantTablePH = new Label("Žádná data k zobrazení.\n" +
                "Pokud měl být výpočet touto metodou proveden, zkontrolujte, zda má metoda zadán správný vstup.\n" +
                "Metoda sečen vyžaduje body x₀ a x₁ s různou funkční hodnotou.");

        // tab müller
        TableView<IterationRow> mulTable = new TableView<>();
        // Müller rows carry three points x0, x1 and x2; the row listener also passes the row's
        // getMx value to the canvas.
        TableColumn<IterationRow, Integer> mulItNumberCol = new TableColumn<>("It.");
        TableColumn<IterationRow, Double> mulx0Col = new TableColumn<>("x₀");
        TableColumn<IterationRow, Double> mulx1Col = new TableColumn<>("x₁");
        TableColumn<IterationRow, Double> mulx2Col = new TableColumn<>("x₂");
        TableColumn<IterationRow, Double> mulxip1Col = new TableColumn<>("xᵢ₊₁");
        TableColumn<IterationRow, Double> mulfXip1Col = new TableColumn<>("f(xᵢ₊₁)");
        TableColumn<IterationRow, Double> mulErrCol = new TableColumn<>("Chyba");
        TableColumn<IterationRow, Boolean> mulXmxpCol = new TableColumn<>("xᵢ₊₁-xᵢ");
        TableColumn<IterationRow, Boolean> mulFxCol = new TableColumn<>("f(xᵢ)");
        TableColumn<IterationRow, Boolean> mulDivCol = new TableColumn<>("Div");
        TableColumn<IterationRow, Boolean> mulEsCol = new TableColumn<>("PŘ");
        TableColumn<IterationRow, Double> mulRCol = new TableColumn<>("r");
        TableColumn<IterationRow, Double> mulCCol = new TableColumn<>("C");

        Label mullerTablePH = new Label("Žádná data k zobrazení.\n" +
                "Pokud měl být výpočet touto metodou proveden, zkontrolujte, zda má metoda zadán správný vstup.\n" +
                "Müllerova vyžaduje body x₀, x₁ a x₂ s různou funkční hodnotou.");

        // tab laguerre
        TableView<IterationRow> lagTable = new TableView<>();
        // These are the only ComplexNumber columns, bound to x0Comp, xip1Comp and fxip1Comp and
        // drawn with complexNumColumnRenderer through ComplexNumber.toString.
        TableColumn<IterationRow, Integer> lagItNumberCol = new TableColumn<>("It.");
        TableColumn<IterationRow, ComplexNumber> lagx0Col = new TableColumn<>("x₀");
        TableColumn<IterationRow, ComplexNumber> lagxip1Col = new TableColumn<>("xᵢ₊₁");
        TableColumn<IterationRow, ComplexNumber> lagfxip1Col = new TableColumn<>("f(xᵢ₊₁)");
        TableColumn<IterationRow, Double> lagErrCol = new TableColumn<>("Chyba");
        TableColumn<IterationRow, Boolean> lagXmxpCol = new TableColumn<>("xᵢ₊₁-xᵢ");
        TableColumn<IterationRow, Boolean> lagFxCol = new TableColumn<>("f(xᵢ)");
        TableColumn<IterationRow, Boolean> lagDivCol = new TableColumn<>("Div");
        TableColumn<IterationRow, Boolean> lagEsCol = new TableColumn<>("PŘ");
        TableColumn<IterationRow, Double> lagRCol = new TableColumn<>("r");
        TableColumn<IterationRow, Double> lagCCol = new TableColumn<>("C");

        Label lagTablePH = new Label("Žádná data k zobrazení.\n" +
                "Pokud měl být výpočet touto metodou proveden, zkontrolujte, zda má metoda zadán správný vstup.\n" +
                "Laguerrova metoda vyžaduje polynom zadaný pomocí nabídky \"Zadat polynom\" a aproximaci x₀.");

        // taby prosté iterace, Steffensen, Maehly a Newton (pol.)
        TableView<IterationRow> fpiTable = new TableView<>();
        // No columns are added to these four tables here; only their placeholders are set. Each
        // one sits alone in an Accordion pane, and Controller receives the accordion rather than
        // the table.
        TableView<IterationRow> steffTable = new TableView<>();
        TableView<IterationRow> maeTable = new TableView<>();
        TableView<IterationRow> newPolyTable = new TableView<>();

        // The placeholder text tells the user that the generated g(x) can be extended with their
        // own functions in the g(x) window.
        Label fpiTablePH = new Label("Žádná data k zobrazení.\n" +
                "Pokud měl být výpočet touto metodou proveden, zkontrolujte, zda má metoda zadán správný vstup.\n" +
                "Metoda prosté iterace vyžaduje jen jednu aproximaci x₀. Vygenerovanou funkci g(x) pak můžete doplnit o vlastní.");

        Label steffTablePH = new Label("Žádná data k zobrazení.\n" +
                "Pokud měl být výpočet touto metodou proveden, zkontrolujte, zda má metoda zadán správný vstup.\n" +
                "Steffensenova metoda vyžaduje jen jednu aproximaci x₀. Vygenerovanou funkci g(x) pak můžete doplnit o vlastní.");

        // Maehly's placeholder requires a polynomial and a start value above the largest root.
        Label maehlyTablePH = new Label("Žádná data k zobrazení.\n" +
                "Pokud měl být výpočet touto metodou proveden, zkontrolujte, zda má metoda zadán správný vstup.\n" +
                "Maehlyova metoda vyžaduje polynom a aproximaci x₀ větší než největší kořen.");

        Label newPolyTablePH = new Label("Žádná data k zobrazení.\n" +
                "Pokud měl být výpočet touto metodou proveden, zkontrolujte, zda má metoda zadán správný vstup.\n" +
                "Newtonova metoda pro polynomy metoda vyžaduje polynom zadaný pomocí nabídky \"Zadat polynom\" a aproximaci x₀.");

        // ovládací prvky pro zadání funkce a metod
        Label labelInsFunc = new Label("Zadejte funkci, počáteční aproximace, požadovanou přesnost a maximální počet iterací:");
        Label labelFx = new Label("f(x) =");
        // Its text is the function used throughout: plotted by the plot and solve buttons,
        // compared with each method's stored function before an iteration is drawn, and compared
        // with Polynomial.toString to decide whether the held polynomial still applies.
        TextField funcTF = new TextField();
        // Opens polyInputStage; confirming there overwrites both funcTF and the controller's
        // polynomial.
        Button enterPolyButton = new Button("Zadat polynom");
        Button plotButton = new Button("Vykreslit");
        // Mixes category headers with example functions; the headers list defined with the
        // listener must name the same headers, otherwise a header would be treated as a function.
        ComboBox<String> examplesCB = new ComboBox<>();
            ObservableList<String> funcExamples = FXCollections.observableArrayList();
        // The check boxes and text fields of all methods are read only when solving; their raw
        // strings go to handleSolveButton unparsed, so an empty field arrives as an empty string.
        CheckBox bisecCheck = new CheckBox("Bisekce");
            TextField bisecATF = new TextField();
            TextField bisecBTF = new TextField();
        CheckBox regFalCheck = new CheckBox("Regula");
            TextField regFalATF = new TextField();
            TextField regFalBTF = new TextField();
        CheckBox newtonCheck = new CheckBox("Newton");
            TextField newX0TF = new TextField();
        CheckBox secantCheck = new CheckBox("Sečny");
            TextField secX0TF = new TextField();
            TextField secX1TF = new TextField();
        CheckBox fpiCheck = new CheckBox("Pr. iterace");
            TextField fpiX0TF = new TextField();
        CheckBox stefCheck = new CheckBox("Steffensen");
            TextField stefX0TF = new TextField();
            // Both this button and stefGxInput open the same gxStage, so fixed-point iteration and
            // Steffensen share a single g(x) list.
            Button gxInput = new Button("g(x)");
            Button stefGxInput = new Button("g(x)"); // tentýž seznam g(x) jako u prosté iterace
        CheckBox mulCheck = new CheckBox("Müller");
            TextField mulX0TF = new TextField();
            TextField mulX1TF = new TextField();
            TextField mulX2TF = new TextField();
        CheckBox maeCheck = new CheckBox("Maehly");
            TextField maeX0TF = new TextField();
        CheckBox lagCheck = new CheckBox("Laguerre");
            TextField lagX0TF = new TextField();
        CheckBox newPolyCheck = new CheckBox("Newton (pol.)");
            TextField newPolyX0TF = new TextField();
        // Together with precisionCB it reads as ε = 1E^exponent, for example 1E^-5.
        Label precision = new Label("   Přesnost: ε = 1E^");
        // Holds exponents rather than ε itself; the selected Integer, such as -5, is what
        // handleSolveButton receives.
        ComboBox<Integer> precisionCB = new ComboBox<>();
            ObservableList<Integer> precisionExponents = FXCollections.observableArrayList(
                    -1, -2, -3, -4, -5, -6, -7, -8, -9, -10);
        Label maxIterations = new Label("   Max. iterací:");
        // Default limit of 100 iterations; the text is passed as is to handleSolveButton.
        TextField maxIterationsTF = new TextField("100");
        Button solveButton = new Button("Vyřešit");
        // These three buttons start disabled and are enabled only after a solve finishes without
        // an exception.
        Button showPerformance = new Button("Detail výsledků");
        Button showConvergence = new Button("Vizualizace konvergence");
        Button exportResults = new Button("Export");

        // List of iteration functions: index 0 is the generated g1(x) = f(x) + x and later entries
        // are the user's own. It is passed to Controller on confirm and before every solve.
        ObservableList<String> gxList = FXCollections.observableArrayList();

        // zadání g(x)
        Label currentFunc = new Label("Zadaná funkce: ");
        Label g1x = new Label("g1(x) = ");
        // Filled with funcTF text plus " + x" each time the g(x) window opens; the same text
        // becomes gxList element 0.
        Label generatedGx = new Label("");
        Label g2x = new Label("g2(x) = ");
        // First user field, labelled g2; its row starts as gxVBox child 2, which the cleanup
        // handler treats as the first user row and rebuilds like any other.
        TextField gx1TF = new TextField();
        // Removes empty g(x) fields and copies the remaining field texts into gxList; the confirm
        // button fires it before passing gxList on.
        Button gxRemoveEmptyTFs = new Button("x");
        Button gxAddTF = new Button("+");
        Button confirmGx = new Button("Potvrdit");

        // řešení polynomiálních problémů
            // zadání polynomů
            Label polyOrderLabel = new Label("Stupeň: ");
            Label polyPxLabel = new Label("P(x) =");
            // Degree from 2 up to Integer.MAX_VALUE, starting at 2 to match the three default
            // fields for x^2, x and the constant; its listener adds or removes one field and label
            // pair per step.
            Spinner<Integer> polyOrderSpinner = new Spinner<>(2, Integer.MAX_VALUE, 2);
            // Coefficients default to 1, so confirming at once gives x^2 + x + 1.
            TextField polyX2TF = new TextField("1");
            Label polyX2Label = new Label(" *x^2 +");
            TextField polyX1TF = new TextField("1");
            Label polyX1Label = new Label(" *x +");
            TextField polyX0TF = new TextField("1");
            Button polyConfirm = new Button("Potvrdit");

        // accordiony pro metody v UI
        Accordion fpiAcc = new Accordion(new TitledPane("", fpiTable));
        Accordion steffAcc = new Accordion(new TitledPane("", steffTable));
        Accordion maeAcc = new Accordion(new TitledPane("", maeTable));
        Accordion newPolyAcc = new Accordion(new TitledPane("", newPolyTable));

        // anchory pro UI
        AnchorPane bisectionTabAP = new AnchorPane(bisectionTable);
        AnchorPane regFalsiTabAP = new AnchorPane(regFalsiTable);
        AnchorPane newtonTabAP = new AnchorPane(newtonTable);
        AnchorPane secantTabAP = new AnchorPane(secTable);
        AnchorPane fpiTabAP = new AnchorPane(fpiAcc);
        AnchorPane steffTabAP = new AnchorPane(steffAcc);
        AnchorPane mulTabAP = new AnchorPane(mulTable);
        AnchorPane maeTabAP = new AnchorPane(maeAcc);
        AnchorPane lagTabAP = new AnchorPane(lagTable);
        AnchorPane newPolyTabAP = new AnchorPane(newPolyAcc);


        // Both gaps are 5 px; every method gets one pane for its check box and one for its input
        // fields.
        FlowPane newPolyCheckFP = new FlowPane(5, 5, newPolyCheck);
        FlowPane newPolyInputFP = new FlowPane(5, 5, newPolyX0TF);
        FlowPane lagCheckFP = new FlowPane(5, 5, lagCheck);
        FlowPane lagInputFP = new FlowPane(5, 5, lagX0TF);
        FlowPane maeCheckFP = new FlowPane(5, 5, maeCheck);
        FlowPane maeInputFP = new FlowPane(5, 5, maeX0TF);
        FlowPane mulCheckFP = new FlowPane(5, 5, mulCheck);
        // Müller is the only method with three start fields, in the order x0, x1, x2 read by the
        // solve handler.
        FlowPane mulInputFP = new FlowPane(5, 5, mulX0TF, mulX1TF, mulX2TF);
        FlowPane stefCheckFP = new FlowPane(5, 5, stefCheck);
        // Steffensen's pane holds the g(x) button next to x0, like fixed-point iteration.
        FlowPane stefInputFP = new FlowPane(5, 5, stefX0TF, stefGxInput);
        FlowPane fpiCheckFP = new FlowPane(5, 5, fpiCheck);
        FlowPane fpiInputFP = new FlowPane(5, 5, fpiX0TF, gxInput);
        FlowPane secantCheckFP = new FlowPane(5, 5, secantCheck);
        FlowPane secantInputFP = new FlowPane(5, 5, secX0TF, secX1TF);
        FlowPane newtonCheckFP = new FlowPane(5, 5, newtonCheck);
        FlowPane newtonInputFP = new FlowPane(5, 5, newX0TF);
        FlowPane regFalsiCheckFP = new FlowPane(5, 5, regFalCheck);
        FlowPane regFalsiInputFP = new FlowPane(5, 5, regFalATF, regFalBTF);
        FlowPane bisecCheckFP = new FlowPane(5, 5, bisecCheck);
        FlowPane bisecInputFP = new FlowPane(5, 5, bisecATF, bisecBTF);

        // Stacks the check box above its inputs; each stack gets the side border applied during
        // styling.
        VBox newPolyInput = new VBox(newPolyCheckFP, newPolyInputFP);
        VBox lagInput = new VBox(lagCheckFP, lagInputFP);
        VBox maeInput = new VBox(maeCheckFP, maeInputFP);
        VBox mulInput = new VBox(mulCheckFP, mulInputFP);
        VBox stefInput = new VBox(stefCheckFP, stefInputFP);
        VBox fpiInput = new VBox(fpiCheckFP, fpiInputFP);
        VBox secantInput = new VBox(secantCheckFP, secantInputFP);
        VBox newtonInput = new VBox(newtonCheckFP, newtonInputFP);
        VBox regFalInput = new VBox(regFalsiCheckFP, regFalsiInputFP);
        VBox bisecInput = new VBox(bisecCheckFP, bisecInputFP);

        // taby s tabulkami s výsledky metod
        Tab newPolyTab = new Tab("Newton (pol.)", newPolyTabAP);
        Tab lagTab = new Tab("Laguerre", lagTabAP);
        Tab maeTab = new Tab("Maehly", maeTabAP);
        Tab mulTab = new Tab("Müller", mulTabAP);
        Tab steffTab = new Tab("Steffensen", steffTabAP);
        Tab fpiTab = new Tab("Prostá it.", fpiTabAP);
        Tab secantTab = new Tab("Sečny", secantTabAP);
        Tab newtonTab = new Tab("Newton", newtonTabAP);
        Tab regFalsiTab = new Tab("Regula Falsi", regFalsiTabAP);
        Tab bisectionTab = new Tab("Bisekce", bisectionTabAP);

        // GUI
        TabPane tabPane = new TabPane(bisectionTab, regFalsiTab, newtonTab, secantTab, fpiTab, steffTab, mulTab, maeTab, lagTab, newPolyTab);
        // Children are drawn in list order, so the slider and the home button added after the
        // canvas lie on top of it.
        AnchorPane canvasAnchorPane = new AnchorPane(canvas, plotResolution, canvasHome);
        AnchorPane tabPaneAnchorPane = new AnchorPane(tabPane);

        // Horizontal gap 10 px; examples and the plot button share this row with precision and
        // iteration inputs.
        FlowPane funcInputPane = new FlowPane(10.0, 0, labelFx, funcTF, enterPolyButton, precision, precisionCB, maxIterations, maxIterationsTF, examplesCB, plotButton);
        // The ten method stacks are split five and five over two rows to limit the window width.
        HBox methodInputPane1 = new HBox(bisecInput, regFalInput, newtonInput, secantInput, fpiInput);
        HBox methodInputPane2 = new HBox(stefInput, mulInput, maeInput, lagInput, newPolyInput);
        FlowPane solveButtonPane = new FlowPane(10.0, 0, solveButton, showPerformance, showConvergence, exportResults);

        // Result tabs on the left and the plot on the right, resizable by the divider.
        SplitPane splitPane = new SplitPane(tabPaneAnchorPane, canvasAnchorPane);
        // Top area in reading order: instruction label, function row, two method rows, action
        // buttons, with 10 px spacing.
        VBox vBox = new VBox(10.0, labelInsFunc, funcInputPane, methodInputPane1, methodInputPane2, solveButtonPane);
        // BorderPane arguments are center, top, right, bottom, left, so the split pane fills the
        // centre below the input area.
        BorderPane root = new BorderPane(splitPane, vBox, null, null, null);


        // The g(x) handlers rely on gxVBox child order: 0 current function, 1 generated g1, then
        // one row per user g(x), and the last two are the add/remove controls and the confirm
        // button.
        FlowPane gxCurrFunc = new FlowPane(currentFunc);
        FlowPane gxGenFunc = new FlowPane(g1x, generatedGx);
        FlowPane gx1TFPane = new FlowPane(g2x, gx1TF);
        FlowPane gxControl = new FlowPane(gxAddTF, gxRemoveEmptyTFs);
        FlowPane gxConfirm = new FlowPane(confirmGx);
        VBox gxVBox = new VBox(gxCurrFunc, gxGenFunc, gx1TFPane, gxControl, gxConfirm);
        // Built once and reused; each opening refreshes only the labels and gxList element 0.
        Stage gxStage = new Stage();
        gxStage.setScene(new Scene(gxVBox, 400, 180));
        gxStage.setTitle("Zadat iterační funkce");
        gxStage.getScene().heightProperty().add(gxVBox.heightProperty());
        // Application modality blocks input to every other window while g(x) is edited, so funcTF
        // cannot change under the open dialog.
        gxStage.initModality(Modality.APPLICATION_MODAL);


        // okno s vykreslením grafu konvergence
        Stage convStage = new Stage();
        VBox convVBox = new VBox();
        // Convergence chart in the centre and convVBox on the left; the chart and the box are both
        // filled by Controller.
        BorderPane convCanvasBorderPane = new BorderPane(convCanvas, null, null, null, convVBox);
        convStage.setScene(new Scene(convCanvasBorderPane, 1200, 500));
        convStage.setTitle("Graf konvergence");
        convStage.initOwner(stage);


        // okno s konfigurací polynomů
        FlowPane polyOrderFP = new FlowPane(polyOrderLabel, polyOrderSpinner);
        // After the leading P(x) label the children alternate coefficient field and power label,
        // highest power first; both the spinner listener and the confirm handler depend on that
        // order.
        FlowPane polyInputFP = new FlowPane(polyPxLabel, polyX2TF, polyX2Label, polyX1TF, polyX1Label, polyX0TF);
        FlowPane polyButtonsFP = new FlowPane(polyConfirm);
        VBox polyVBox = new VBox(polyOrderFP, polyInputFP, polyButtonsFP);
        // Not modal, but opened with showAndWait, so the handler that opens it resumes only after
        // it closes.
        Stage polyInputStage = new Stage();
        polyInputStage.setScene(new Scene(polyVBox, 400, 120));
        polyInputStage.setTitle("Zadat polynom");
        polyInputStage.initOwner(stage);


        // nastavení uživatelského prostředí

            // hlavní tabulky s canvasem
            AnchorPane.setTopAnchor(canvas, 5.0);
            // Four 5 px anchors keep the canvas attached to all edges of its pane as the split
            // pane resizes.
            AnchorPane.setRightAnchor(canvas, 5.0);
            AnchorPane.setBottomAnchor(canvas, 5.0);
            AnchorPane.setLeftAnchor(canvas, 5.0);

            // ovládání canvasu
            AnchorPane.setRightAnchor(canvasHome, 4.0);
            AnchorPane.setTopAnchor(canvasHome, 4.0);

            // The slider sits top left and the home button top right, both above the canvas
            // because they are later children of the same pane.
            AnchorPane.setTopAnchor(plotResolution, 4.0);
            AnchorPane.setLeftAnchor(plotResolution, 4.0);
            plotResolution.setTooltip(new Tooltip("Umožňuje nastavit rozlišení grafu v podobě počtu vypočítaných bodů na pixel. " +
                    "Jemnější rozlišení povede k menší deformaci náhledu při větším oddálení."));
            // Equivalent to one computed point per pixel according to its tooltip.
            plotResolution.setValue(1);
            plotResolution.setShowTickLabels(true);

            // graf konvergence
            AnchorPane.setTopAnchor(convCanvas, 3.0);
            AnchorPane.setRightAnchor(convCanvas, 3.0);
            AnchorPane.setBottomAnchor(convCanvas, 3.0);
            AnchorPane.setLeftAnchor(convCanvas, 3.0);

            // formátování výstupů do tabulek
            DecimalFormat df = new DecimalFormat("#.##########");
            // Values below 1E-5 in magnitude but not zero are printed in scientific notation with
            // 9 fraction digits, e.g. 3.2E-7 gives 3.200000000e-07 in the default locale. Exactly
            // 1E-5 and zero fall through to df, giving 0.00001 and 0. Otherwise up to 10 fraction
            // digits are kept: 1.41421356237 gives 1.4142135624.
            Callback<TableColumn<IterationRow, Double>, TableCell<IterationRow, Double>> doubleColumnRenderer = column -> new TableCell<>() {
                @Override
                public void updateItem(Double item, boolean empty) {
                    // Calling super first keeps the cell's empty state consistent when cells are
                    // reused during scrolling.
                    super.updateItem(item, empty);
                    if (!empty) {
                        // NaN fails the magnitude test because comparisons with NaN are false, so
                        // it reaches the explicit NaN branch.
                        if (Math.abs(item) < 1E-5 && item != 0) setText(String.format("%.9e", item));
                        else if (Double.isNaN(item)) setText("NaN");
                        else setText(df.format(item));
                    } else {
                        // Reused cells that become empty must lose their old text, otherwise stale
                        // values would appear in blank rows.
                        setText(null);
                    }
                }
            };

            // Shows a tick for true and an empty string for false, so only the satisfied flags
            // stand out in the narrow columns.
            Callback<TableColumn<IterationRow, Boolean>, TableCell<IterationRow, Boolean>> booleanColumnRenderer = column -> new TableCell<>() {
                @Override
                public void updateItem(Boolean item, boolean empty) {
                    super.updateItem(item, empty);
                    if (!empty) {
                        // The Boolean is unboxed here, so the row's property must yield a non-null
                        // value.
                        if (item) setText("✓");
                        else setText("");
                    } else {
                        setText(null);
                    }
                }
            };

            // Delegates formatting entirely to ComplexNumber.toString.
            Callback<TableColumn<IterationRow, ComplexNumber>, TableCell<IterationRow, ComplexNumber>> complexNumColumnRenderer = column -> new TableCell<>() {
                @Override
                public void updateItem(ComplexNumber item, boolean empty) {
                    super.updateItem(item, empty);
                    if (!empty) {
                        setText(item.toString());
                    } else {
                        setText(null);
                    }
                }
            };


            // nastavení tabulek s výsledky jednotlivých metod
            bisectionTable.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
            // The same table setup is repeated for each table: placeholder, column bindings,
            // renderers, fixed widths for narrow columns, then column order.
            bisectionTable.setPlaceholder(bisecTablePH);
            // PropertyValueFactory finds the value through the IterationRow property or getter
            // with this name, e.g. itNumber through getItNumber; renaming the getter empties the
            // column without a compile error.
            bisItNumberCol.setCellValueFactory(new PropertyValueFactory<>("itNumber"));
            // Fixed 30 px; with the constrained resize policy the remaining width is shared among
            // the unfixed value columns.
            bisItNumberCol.setMinWidth(30);
            bisItNumberCol.setMaxWidth(30);
            bisACol.setCellValueFactory(new PropertyValueFactory<>("a"));
            bisACol.setCellFactory(doubleColumnRenderer);
            bisBCol.setCellValueFactory(new PropertyValueFactory<>("b"));
            bisBCol.setCellFactory(doubleColumnRenderer);
            bisMCol.setCellValueFactory(new PropertyValueFactory<>("m"));
            bisMCol.setCellFactory(doubleColumnRenderer);
            bisFmCol.setCellValueFactory(new PropertyValueFactory<>("fm"));
            bisFmCol.setCellFactory(doubleColumnRenderer);
            bisErrCol.setCellValueFactory(new PropertyValueFactory<>("error"));
            bisErrCol.setCellFactory(doubleColumnRenderer);
            bisBmaCol.setCellValueFactory(new PropertyValueFactory<>("bma"));
            bisBmaCol.setCellFactory(booleanColumnRenderer);
            bisBmaCol.setMinWidth(30);
            bisBmaCol.setMaxWidth(30);
            bisFxCol.setCellValueFactory(new PropertyValueFactory<>("fx"));
            bisFxCol.setCellFactory(booleanColumnRenderer);
            bisFxCol.setMinWidth(30);
            bisFxCol.setMaxWidth(30);
            bisEsCol.setCellValueFactory(new PropertyValueFactory<>("es"));
            bisEsCol.setCellFactory(booleanColumnRenderer);
            bisEsCol.setMinWidth(30);
            bisEsCol.setMaxWidth(30);
            bisRCol.setCellValueFactory(new PropertyValueFactory<>("r"));
            bisRCol.setCellFactory(doubleColumnRenderer);
            bisCCol.setCellValueFactory(new PropertyValueFactory<>("c"));
            bisCCol.setCellFactory(doubleColumnRenderer);
            // The order of addAll is the left-to-right column order shown in the table.
            bisectionTable.getColumns().addAll(bisItNumberCol, bisACol, bisBCol, bisMCol, bisFmCol, bisErrCol,
                    bisBmaCol, bisFxCol, bisEsCol, bisRCol, bisCCol);


            // Configured like the bisection table; only the Boolean column bound to xmxp differs.
            regFalsiTable.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
            regFalsiTable.setPlaceholder(regFalsiTablePH);
            regItNumberCol.setCellValueFactory(new PropertyValueFactory<>("itNumber"));
            regItNumberCol.setMinWidth(30);
            regItNumberCol.setMaxWidth(30);
            regACol.setCellValueFactory(new PropertyValueFactory<>("a"));
            regACol.setCellFactory(doubleColumnRenderer);
            regBCol.setCellValueFactory(new PropertyValueFactory<>("b"));
            regBCol.setCellFactory(doubleColumnRenderer);
            regMCol.setCellValueFactory(new PropertyValueFactory<>("m"));
            regMCol.setCellFactory(doubleColumnRenderer);
            regFmCol.setCellValueFactory(new PropertyValueFactory<>("fm"));
            regFmCol.setCellFactory(doubleColumnRenderer);
            regErrCol.setCellValueFactory(new PropertyValueFactory<>("error"));
            regErrCol.setCellFactory(doubleColumnRenderer);
            regXmxpCol.setCellValueFactory(new PropertyValueFactory<>("xmxp"));
            regXmxpCol.setCellFactory(booleanColumnRenderer);
            regXmxpCol.setMinWidth(40);
            regXmxpCol.setMaxWidth(40);
            regFxCol.setCellValueFactory(new PropertyValueFactory<>("fx"));
            regFxCol.setCellFactory(booleanColumnRenderer);
            regFxCol.setMinWidth(30);
            regFxCol.setMaxWidth(30);
            regEsCol.setCellValueFactory(new PropertyValueFactory<>("es"));
            regEsCol.setCellFactory(booleanColumnRenderer);
            regEsCol.setMinWidth(30);
            regEsCol.setMaxWidth(30);
            regRCol.setCellValueFactory(new PropertyValueFactory<>("r"));
            regRCol.setCellFactory(doubleColumnRenderer);
            regCCol.setCellValueFactory(new PropertyValueFactory<>("c"));
            regCCol.setCellFactory(doubleColumnRenderer);
            regFalsiTable.getColumns().addAll(regItNumberCol, regACol, regBCol, regMCol, regFmCol, regErrCol,
                    regXmxpCol, regFxCol, regEsCol, regRCol, regCCol);


            // Newton's table adds the div flag between the f(x) flag and the stopping-rule flag.
            newtonTable.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
            newtonTable.setPlaceholder(newtonTablePH);
            newItNumberCol.setCellValueFactory(new PropertyValueFactory<>("itNumber"));
            newItNumberCol.setMinWidth(30);
            newItNumberCol.setMaxWidth(30);
            newx0Col.setCellValueFactory(new PropertyValueFactory<>("x0"));
            newx0Col.setCellFactory(doubleColumnRenderer);
            newxip1Col.setCellValueFactory(new PropertyValueFactory<>("xip1"));
            newxip1Col.setCellFactory(doubleColumnRenderer);
            newfXip1Col.setCellValueFactory(new PropertyValueFactory<>("fxip1"));
            newfXip1Col.setCellFactory(doubleColumnRenderer);
            newErrCol.setCellValueFactory(new PropertyValueFactory<>("error"));
            newErrCol.setCellFactory(doubleColumnRenderer);
            newXmxpCol.setCellValueFactory(new PropertyValueFactory<>("xmxp"));
            newXmxpCol.setCellFactory(booleanColumnRenderer);
            newXmxpCol.setMinWidth(40);
            newXmxpCol.setMaxWidth(40);
            newFxCol.setCellValueFactory(new PropertyValueFactory<>("fx"));
            newFxCol.setCellFactory(booleanColumnRenderer);
            newFxCol.setMinWidth(30);
            newFxCol.setMaxWidth(30);
            newDivCol.setCellValueFactory(new PropertyValueFactory<>("div"));
            newDivCol.setCellFactory(booleanColumnRenderer);
            newDivCol.setMinWidth(30);
            newDivCol.setMaxWidth(30);
            newEsCol.setCellValueFactory(new PropertyValueFactory<>("es"));
            newEsCol.setCellFactory(booleanColumnRenderer);
            newEsCol.setMinWidth(30);
            newEsCol.setMaxWidth(30);
            newRCol.setCellValueFactory(new PropertyValueFactory<>("r"));
            newRCol.setCellFactory(doubleColumnRenderer);
            newCCol.setCellValueFactory(new PropertyValueFactory<>("c"));
            newCCol.setCellFactory(doubleColumnRenderer);
            newtonTable.getColumns().addAll(newItNumberCol, newx0Col, newxip1Col, newfXip1Col, newErrCol,
                    newXmxpCol, newFxCol, newDivCol, newEsCol, newRCol, newCCol);


            // Secant columns follow the Newton pattern with the extra x1 column.
            secTable.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
            secTable.setPlaceholder(secantTablePH);
            secItNumberCol.setCellValueFactory(new PropertyValueFactory<>("itNumber"));
            secItNumberCol.setMinWidth(30);
            secItNumberCol.setMaxWidth(30);
            secx0Col.setCellValueFactory(new PropertyValueFactory<>("x0"));
            secx0Col.setCellFactory(doubleColumnRenderer);
            secx1Col.setCellValueFactory(new PropertyValueFactory<>("x1"));
            secx1Col.setCellFactory(doubleColumnRenderer);
            secxip1Col.setCellValueFactory(new PropertyValueFactory<>("xip1"));
            secxip1Col.setCellFactory(doubleColumnRenderer);
            secfXip1Col.setCellValueFactory(new PropertyValueFactory<>("fxip1"));
            secfXip1Col.setCellFactory(doubleColumnRenderer);
            secErrCol.setCellValueFactory(new PropertyValueFactory<>("error"));
            secErrCol.setCellFactory(doubleColumnRenderer);
            secXmxpCol.setCellValueFactory(new PropertyValueFactory<>("xmxp"));
            secXmxpCol.setCellFactory(booleanColumnRenderer);
            secXmxpCol.setMinWidth(40);
            secXmxpCol.setMaxWidth(40);
            secFxCol.setCellValueFactory(new PropertyValueFactory<>("fx"));
            secFxCol.setCellFactory(booleanColumnRenderer);
            secFxCol.setMinWidth(30);
            secFxCol.setMaxWidth(30);
            secDivCol.setCellValueFactory(new PropertyValueFactory<>("div"));
            secDivCol.setCellFactory(booleanColumnRenderer);
            secDivCol.setMinWidth(30);
            secDivCol.setMaxWidth(30);
            secEsCol.setCellValueFactory(new PropertyValueFactory<>("es"));
            secEsCol.setCellFactory(booleanColumnRenderer);
            secEsCol.setMinWidth(30);
            secEsCol.setMaxWidth(30);
            secRCol.setCellValueFactory(new PropertyValueFactory<>("r"));
            secRCol.setCellFactory(doubleColumnRenderer);
            secCCol.setCellValueFactory(new PropertyValueFactory<>("c"));
            secCCol.setCellFactory(doubleColumnRenderer);
            secTable.getColumns().addAll(secItNumberCol, secx0Col, secx1Col, secxip1Col, secfXip1Col, secErrCol,
                    secXmxpCol, secFxCol, secDivCol, secEsCol, secRCol, secCCol);


            // Müller has the most columns, thirteen, with all three start points.
            mulTable.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
            mulTable.setPlaceholder(mullerTablePH);
            mulItNumberCol.setCellValueFactory(new PropertyValueFactory<>("itNumber"));
            mulItNumberCol.setMinWidth(30);
            mulItNumberCol.setMaxWidth(30);
            mulx0Col.setCellValueFactory(new PropertyValueFactory<>("x0"));
            mulx0Col.setCellFactory(doubleColumnRenderer);
            mulx1Col.setCellValueFactory(new PropertyValueFactory<>("x1"));
            mulx1Col.setCellFactory(doubleColumnRenderer);
            mulx2Col.setCellValueFactory(new PropertyValueFactory<>("x2"));
            mulx2Col.setCellFactory(doubleColumnRenderer);
            mulxip1Col.setCellValueFactory(new PropertyValueFactory<>("xip1"));
            mulxip1Col.setCellFactory(doubleColumnRenderer);
            mulfXip1Col.setCellValueFactory(new PropertyValueFactory<>("fxip1"));
            mulfXip1Col.setCellFactory(doubleColumnRenderer);
            mulErrCol.setCellValueFactory(new PropertyValueFactory<>("error"));
            mulErrCol.setCellFactory(doubleColumnRenderer);
            mulXmxpCol.setCellValueFactory(new PropertyValueFactory<>("xmxp"));
            mulXmxpCol.setCellFactory(booleanColumnRenderer);
            mulXmxpCol.setMinWidth(40);
            mulXmxpCol.setMaxWidth(40);
            mulFxCol.setCellValueFactory(new PropertyValueFactory<>("fx"));
            mulFxCol.setCellFactory(booleanColumnRenderer);
            mulFxCol.setMinWidth(30);
            mulFxCol.setMaxWidth(30);
            mulDivCol.setCellValueFactory(new PropertyValueFactory<>("div"));
            mulDivCol.setCellFactory(booleanColumnRenderer);
            mulDivCol.setMinWidth(30);
            mulDivCol.setMaxWidth(30);
            mulEsCol.setCellValueFactory(new PropertyValueFactory<>("es"));
            mulEsCol.setCellFactory(booleanColumnRenderer);
            mulEsCol.setMinWidth(30);
            mulEsCol.setMaxWidth(30);
            mulRCol.setCellValueFactory(new PropertyValueFactory<>("r"));
            mulRCol.setCellFactory(doubleColumnRenderer);
            mulCCol.setCellValueFactory(new PropertyValueFactory<>("c"));
            mulCCol.setCellFactory(doubleColumnRenderer);
            mulTable.getColumns().addAll(mulItNumberCol, mulx0Col, mulx1Col, mulx2Col, mulxip1Col, mulfXip1Col,
                    mulErrCol, mulXmxpCol, mulFxCol, mulDivCol, mulEsCol, mulRCol, mulCCol);


            lagTable.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
            lagTable.setPlaceholder(lagTablePH);
            lagItNumberCol.setCellValueFactory(new PropertyValueFactory<>("itNumber"));
            // The iteration column is 40 px here instead of 30.
            lagItNumberCol.setMinWidth(40);
            lagItNumberCol.setMaxWidth(40);
            // Complex columns bind the Comp-suffixed properties, so rows from this method must
            // supply ComplexNumber values.
            lagx0Col.setCellValueFactory(new PropertyValueFactory<>("x0Comp"));
            lagx0Col.setCellFactory(complexNumColumnRenderer);
            lagxip1Col.setCellValueFactory(new PropertyValueFactory<>("xip1Comp"));
            lagxip1Col.setCellFactory(complexNumColumnRenderer);
            lagfxip1Col.setCellValueFactory(new PropertyValueFactory<>("fxip1Comp"));
            lagfxip1Col.setCellFactory(complexNumColumnRenderer);
            lagErrCol.setCellValueFactory(new PropertyValueFactory<>("error"));
            lagErrCol.setCellFactory(doubleColumnRenderer);
            lagXmxpCol.setCellValueFactory(new PropertyValueFactory<>("xmxp"));
            lagXmxpCol.setCellFactory(booleanColumnRenderer);
            lagXmxpCol.setMinWidth(40);
            lagXmxpCol.setMaxWidth(40);
            lagFxCol.setCellValueFactory(new PropertyValueFactory<>("fx"));
            lagFxCol.setCellFactory(booleanColumnRenderer);
            lagFxCol.setMinWidth(30);
            lagFxCol.setMaxWidth(30);
            lagDivCol.setCellValueFactory(new PropertyValueFactory<>("div"));
            lagDivCol.setCellFactory(booleanColumnRenderer);
            lagDivCol.setMinWidth(30);
            lagDivCol.setMaxWidth(30);
            lagEsCol.setCellValueFactory(new PropertyValueFactory<>("es"));
            lagEsCol.setCellFactory(booleanColumnRenderer);
            lagEsCol.setMinWidth(30);
            lagEsCol.setMaxWidth(30);
            lagRCol.setCellValueFactory(new PropertyValueFactory<>("r"));
            lagRCol.setCellFactory(doubleColumnRenderer);
            lagCCol.setCellValueFactory(new PropertyValueFactory<>("c"));
            lagCCol.setCellFactory(doubleColumnRenderer);
            lagTable.getColumns().addAll(lagItNumberCol, lagx0Col, lagxip1Col, lagfxip1Col, lagErrCol,
                    lagXmxpCol, lagFxCol, lagDivCol, lagEsCol, lagRCol, lagCCol);


            // The four accordion tables get only placeholders here.
            fpiTable.setPlaceholder(fpiTablePH);
            steffTable.setPlaceholder(steffTablePH);
            maeTable.setPlaceholder(maehlyTablePH);
            newPolyTable.setPlaceholder(newPolyTablePH);

            // ovládací panel
            labelInsFunc.setPadding(new Insets(3, 10, 3, 10));
            // A minimum width keeps longer expressions readable while the input row wraps.
            funcTF.setMinWidth(250);
            funcTF.setPromptText("např. 4*x^3 + sin(-x)");

                // ComboBox s předpřipravenými funkcemi
                funcExamples.addAll(
                        "Příklady:", "Kvadratické r.:", "x^2 - 2*x - 2", "-x^2 + 3*x - 2.2", "4*x^2 + 4*x + 1",
                        "Goniometrické r.:", "sin(x)", "2*cos(x) - 2", "sin(x) + 0.5*x - 2",
                        "Exponenciální r.:", "8^(x-2) - x", "e^-x - 1", "e^(-x^2) - 0.5",
                        "Logaritmické r.:", "ln(x)", "log2(x^2+6*x) - 5", "ln((2*x + 1)^3 / (3*x - 1)^4)",
                        "Polynomy:", "-5*x^4 - 3*x^3 + 3*x^2 + x", "x^3 + x^2 - x - 1", "x^6 - 2*x^5 - 3*x^4 + 4*x^3 - x^2 + 4*x - 2"
                );
                // The first entry is the "Příklady:" header, selected below so the box shows a
                // title rather than a function.
                examplesCB.setItems(funcExamples);
                // Selected before the listener is added, so startup triggers no plot.
                examplesCB.getSelectionModel().select(0);
                examplesCB.setMinWidth(150);
                examplesCB.setMaxWidth(150);

                // TextFieldy pro zadání iteračních metod
                bisecATF.setMaxWidth(40); bisecATF.setPromptText("a");
                // All start fields share a 40 px width; prompts name the expected value.
                bisecBTF.setMaxWidth(40); bisecBTF.setPromptText("b");
                regFalATF.setMaxWidth(40); regFalATF.setPromptText("a");
                regFalBTF.setMaxWidth(40); regFalBTF.setPromptText("b");
                newX0TF.setMaxWidth(40); newX0TF.setPromptText("x₀");
                secX0TF.setMaxWidth(40); secX0TF.setPromptText("x₀");
                secX1TF.setMaxWidth(40); secX1TF.setPromptText("x₁");
                fpiX0TF.setMaxWidth(40); fpiX0TF.setPromptText("x₀");
                stefX0TF.setMaxWidth(40); stefX0TF.setPromptText("x₀");
                mulX0TF.setMaxWidth(40); mulX0TF.setPromptText("x₀");
                mulX1TF.setMaxWidth(40); mulX1TF.setPromptText("x₁");
                mulX2TF.setMaxWidth(40); mulX2TF.setPromptText("x₂");
                maeX0TF.setMaxWidth(40); maeX0TF.setPromptText("x₀");
                lagX0TF.setMaxWidth(40); lagX0TF.setPromptText("x₀");
                newPolyX0TF.setMaxWidth(40); newPolyX0TF.setPromptText("x₀");

                // přesnost
                precisionCB.setMaxWidth(60);
                // Items run from -1 to -10, one per decimal power.
                precisionCB.setItems(precisionExponents);
                precisionCB.getSelectionModel().select(4); // ε = 1E-5

                // max. iterací
                maxIterationsTF.setMaxWidth(50);

            // g(x)
            gx1TF.setMinWidth(300);

            // Centres the current-function label row in the g(x) window.
            gxCurrFunc.setAlignment(Pos.CENTER);

            gxGenFunc.setAlignment(Pos.CENTER);

            gx1TFPane.setAlignment(Pos.CENTER);

            // Ensures index 0 exists so the g(x) button can replace it with set(0, …); the cleanup
            // handler keeps index 0 and rebuilds everything after it.
            gxList.add(""); // inicializace prázdného elementu pro g(x)

            // Centres the add and remove buttons; both get a fixed 40 px width.
            gxControl.setAlignment(Pos.CENTER);
            gxAddTF.setMaxWidth(40); gxAddTF.setMinWidth(40);
            gxRemoveEmptyTFs.setMaxWidth(40); gxRemoveEmptyTFs.setMinWidth(40);

            gxConfirm.setAlignment(Pos.CENTER);

            // tlačítka pro zobrazení výsledků dané výpočtové činnosti
            showPerformance.setDisable(true);
            // Convergence and export stay disabled until the solve handler completes and enables
            // them.
            showConvergence.setDisable(true);
            exportResults.setDisable(true);

            // aparatura pro zadávání polynomů v popup okně
            polyX2TF.setMaxWidth(50);
            // Coefficient fields share a 50 px width, matching the fields added by the spinner
            // listener.
            polyX1TF.setMaxWidth(50);
            polyX0TF.setMaxWidth(50);


        // event handlery


            canvas.setOnMouseDragged(event -> controller.handleCanvasDrag(canvas, event));

            // Mouse drag and release are both handled by Controller together with the canvas.
            canvas.setOnMouseReleased(event -> controller.handleCanvasMouseReleased(canvas, event));

            // A positive deltaY zooms in and anything else, including zero, zooms out; the Ctrl
            // and Alt flags are passed on to the canvas.
            canvas.setOnScroll(event -> {
                if (event.getDeltaY() > 0) {
                    canvas.zoomIn(event.getX(), event.getY(), event.isControlDown(), event.isAltDown());
                } else {
                    canvas.zoomOut(event.getX(), event.getY(), event.isControlDown(), event.isAltDown());
                }
            });

            // Returns the view to its initial position; the button label reads [0;0].
            canvasHome.setOnAction(event -> {
                canvas.resetView();
            });

            // newVal is a Number boxed as Double by the slider, hence the cast to double.
            plotResolution.valueProperty().addListener((observableValue, oldVal, newVal) -> {
                canvas.setPlotResolution((double) newVal);
            });

            // Plots funcTF text without solving; a rejected expression shows the exception's
            // message in an error alert.
            plotButton.setOnAction((event) -> {
                try {
                    canvas.setFunction(funcTF.getText());
                } catch (Exception e) {
                    Alerts.getInstance().showError("Chyba", e.getMessage(), false, null);
                }
            });

            // Must list exactly the header strings placed in funcExamples; selecting any of them
            // does nothing.
            ObservableList<String> headers = FXCollections.observableArrayList();
            headers.addAll("Příklady:", "Kvadratické r.:", "Goniometrické r.:", "Exponenciální r.:", "Logaritmické r.:", "Polynomy:");
            // Selecting an example loads it into funcTF and the plot and resets gxList; polynomial
            // examples also set the controller's polynomial.
            examplesCB.getSelectionModel().selectedItemProperty().addListener((observableValue, oldVal, newVal) -> {
                if (!headers.contains(newVal)) {
                    try {
                        boolean funcIsPoly = true;
                        // Only the six polynomial examples get a Polynomial; each switch string
                        // must equal its funcExamples entry exactly.
                        switch (newVal) {
                            // Coefficients are stored in ascending powers, index k holding the
                            // coefficient of x^k, so x^2 - 2x - 2 becomes {-2, -2, 1}.
                            case "x^2 - 2*x - 2" -> controller.setPolynomial(new Polynomial(new double[]{-2, -2, 1}));
                            case "-x^2 + 3*x - 2.2" -> controller.setPolynomial(new Polynomial(new double[]{-2.2, 3, -1}));
                            case "4*x^2 + 4*x + 1" -> controller.setPolynomial(new Polynomial(new double[]{1, 4, 4}));
                            // -5x^4 - 3x^3 + 3x^2 + x has no constant term, hence the leading 0 in
                            // {0, 1, 3, -3, -5}.
                            case "-5*x^4 - 3*x^3 + 3*x^2 + x" -> controller.setPolynomial(new Polynomial(new double[]{0, 1, 3, -3, -5}));
                            case "x^3 + x^2 - x - 1" -> controller.setPolynomial(new Polynomial(new double[]{-1, -1, 1, 1}));
                            case "x^6 - 2*x^5 - 3*x^4 + 4*x^3 - x^2 + 4*x - 2" -> controller.setPolynomial(new Polynomial(new double[]{-2, 4, -1, 4, -3, -2, 1}));
                            // Non-polynomial examples clear the held polynomial, so later Laguerre
                            // checks find no polynomial.
                            default -> { controller.setPolynomial(null); funcIsPoly = false; }
                        }

                        // polynom se zobrazí ve formátu vlastní třídy Polynomial
                        if (funcIsPoly) newVal = controller.getPolynomial().toString();

                        // Using Polynomial.toString keeps funcTF equal to the polynomial's string,
                        // which the solve handler requires to keep the polynomial.
                        canvas.setFunction(newVal);
                        funcTF.setText(newVal);
                        // gxList is reset to the single generated g1(x) = f(x) + x, dropping user
                        // functions written for the previous example.
                        gxList.clear(); gxList.add(newVal + " + x");
                    } catch (Exception e) {
                        // A failure in setFunction or Polynomial shows its message and leaves
                        // funcTF and gxList unchanged.
                        Alerts.getInstance().showError("Chyba", e.getMessage(), false, null);
                    }
                }
            });

            // přepínání záložek výsledků vypočítaných metod
            tabPane.getSelectionModel().selectedItemProperty().addListener((observableValue, oldTab, newTab) -> {
                // A method not yet solved may return a null function, or Laguerre may find no
                // polynomial; the resulting NullPointerException is caught and selects -1.
                try {
                    // Dispatch is on tab text, and each case sends its tab's TabPane index, or -1
                    // when the method's stored function differs from the plotted one.
                    switch (newTab.getText()) {
                        case "Bisekce" -> {
                            // Compares with the canvas function, not funcTF, so a function typed
                            // but not yet plotted does not count.
                            if (Bisection.getInstance().getFunction().equals(canvas.getFunction())) {
                                canvas.setSelectedTable(0);
                            } else {
                                canvas.setSelectedTable(-1);
                            }
                        }
                        case "Regula Falsi" -> {
                            if (RegulaFalsi.getInstance().getFunction().equals(canvas.getFunction())) {
                                canvas.setSelectedTable(1);
                            } else {
                                canvas.setSelectedTable(-1);
                            }
                        }
                        case "Newton" -> {
                            if (Newton.getInstance().getFunction().equals(canvas.getFunction())) {
                                canvas.setSelectedTable(2);
                            } else {
                                canvas.setSelectedTable(-1);
                            }
                        }
                        case "Sečny" -> {
                            if (Secant.getInstance().getFunction().equals(canvas.getFunction())) {
                                canvas.setSelectedTable(3);
                            } else {
                                canvas.setSelectedTable(-1);
                            }
                        }
                        case "Prostá it." -> {
                            if (FixedPoint.getInstance().getFunction().equals(canvas.getFunction())) {
                                canvas.setSelectedTable(4);
                            } else {
                                canvas.setSelectedTable(-1);
                            }
                        }
                        case "Steffensen" -> {
                            if (Steffensen.getInstance().getFunction().equals(canvas.getFunction())) {
                                canvas.setSelectedTable(5);
                            } else {
                                canvas.setSelectedTable(-1);
                            }
                        }
                        case "Müller" -> {
                            if (Muller.getInstance().getFunction().equals(canvas.getFunction())) {
                                canvas.setSelectedTable(6);
                            } else {
                                canvas.setSelectedTable(-1);
                            }
                        }
                        case "Maehly" -> {
                            if (Maehly.getInstance().getFunction().equals(canvas.getFunction())) {
                                canvas.setSelectedTable(7);
                            } else {
                                canvas.setSelectedTable(-1);
                            }
                        }
                        case "Laguerre" -> {
                            // Laguerre is compared with the controller's polynomial string instead
                            // of the canvas function.
                            if (Laguerre.getInstance().getFunction().equals(controller.getPolynomial().toString())) {
                                canvas.setSelectedTable(8);
                            } else {
                                canvas.setSelectedTable(-1);
                            }
                        }
                        case "Newton (pol.)" -> {
                            if (PolyNewtonWithDR.getInstance().getFunction().equals(canvas.getFunction())) {
                                canvas.setSelectedTable(9);
                            } else {
                                canvas.setSelectedTable(-1);
                            }
                        }
                    }
                } catch (NullPointerException notSolved) { canvas.setSelectedTable(-1); }
            });

            // řádek každé metody lze vybrat a výsledek iterace vykreslit do canvasu
            bisectionTable.getSelectionModel().selectedItemProperty().addListener((obs, oldSel, selection) -> {
                // Draws the chosen iteration only when funcTF equals the function bisection was
                // solved for; otherwise a warning explains that the plot belongs to another
                // function. A null selection, such as after clearing the table, is ignored.
                if (selection != null)
                    if (funcTF.getText().equals(Bisection.getInstance().getFunction()))
                        canvas.setBisectionItSelected(
                                bisectionTable.getSelectionModel().getSelectedIndex(),
                                selection.getA(), selection.getB(),
                                selection.getM(), selection.getFm());
                    else Alerts.getInstance().showWarning("Nelze vykreslit detail iterace", "Vykreslená funkce není shodná s tou, ke které patří tyto výpočty.", false, null);
            });

            // Same check as bisection; interval ends a and b, point m and f(m) are passed to the
            // canvas.
            regFalsiTable.getSelectionModel().selectedItemProperty().addListener((obs, oldSel, selection) -> {
                if (selection != null)
                    if (funcTF.getText().equals(RegulaFalsi.getInstance().getFunction()))
                        canvas.setRegulaFalsiItSelected(
                            regFalsiTable.getSelectionModel().getSelectedIndex(),
                            selection.getA(), selection.getB(),
                            selection.getM(), selection.getFm());
                    else Alerts.getInstance().showWarning("Nelze vykreslit detail iterace", "Vykreslená funkce není shodná s tou, ke které patří tyto výpočty.", false, null);
            });

            // Newton passes the row's current and next approximation, x0 and xip1.
            newtonTable.getSelectionModel().selectedItemProperty().addListener((obs, oldSel, selection) -> {
                if (selection != null)
                    if (funcTF.getText().equals(Newton.getInstance().getFunction()))
                        canvas.setNewtonItSelected(
                            newtonTable.getSelectionModel().getSelectedIndex(),
                            selection.getX0(), selection.getXip1());
                    else Alerts.getInstance().showWarning("Nelze vykreslit detail iterace", "Vykreslená funkce není shodná s tou, ke které patří tyto výpočty.", false, null);

            });

            // Secant passes both previous points and the new approximation.
            secTable.getSelectionModel().selectedItemProperty().addListener((obs, oldSel, selection) -> {
                if (selection != null)
                    if (funcTF.getText().equals(Secant.getInstance().getFunction()))
                        canvas.setSecantItSelected(
                            secTable.getSelectionModel().getSelectedIndex(),
                            selection.getX0(), selection.getX1(), selection.getXip1());
                    else Alerts.getInstance().showWarning("Nelze vykreslit detail iterace", "Vykreslená funkce není shodná s tou, ke které patří tyto výpočty.", false, null);

            });

            // Müller passes the three points, the new approximation and getMx.
            mulTable.getSelectionModel().selectedItemProperty().addListener((obs, oldSel, selection) -> {
                if (selection != null)
                    if (funcTF.getText().equals(Muller.getInstance().getFunction()))
                        canvas.setMullerItSelected(
                            mulTable.getSelectionModel().getSelectedIndex(),
                            selection.getX0(), selection.getX1(), selection.getX2(),
                            selection.getXip1(), selection.getMx());
                    else Alerts.getInstance().showWarning("Nelze vykreslit detail iterace", "Vykreslená funkce není shodná s tou, ke které patří tyto výpočty.", false, null);

            });

            // The controller's polynomial is checked for null first, so with no polynomial a
            // warning appears instead of an exception.
            lagTable.getSelectionModel().selectedItemProperty().addListener((obs, oldSel, selection) -> {
                if (selection != null)
                    if (controller.getPolynomial() != null && controller.getPolynomial().toString().equals(Laguerre.getInstance().getFunction()))
                        canvas.setLagItSelected(
                            lagTable.getSelectionModel().getSelectedIndex(),
                            selection.getX0Comp(), selection.getXip1Comp());
                    else Alerts.getInstance().showWarning("Nelze vykreslit detail iterace", "Vykreslená funkce není shodná s tou, ke které patří tyto výpočty.", false, null);

            });

            // Besides the points, the row's reduced polynomial is passed to the canvas.
            newPolyTable.getSelectionModel().selectedItemProperty().addListener((obs, oldSel, selection) -> {
                if (selection != null)
                    if (funcTF.getText().equals(PolyNewtonWithDR.getInstance().getFunction()))
                        canvas.setNewPolyItSelected(
                            newPolyTable.getSelectionModel().getSelectedIndex(),
                            selection.getX0(),
                            selection.getXip1(), selection.getReducedPoly());
                    else Alerts.getInstance().showWarning("Nelze vykreslit detail iterace", "Vykreslená funkce není shodná s tou, ke které patří tyto výpočty.", false, null);

            });

            // The order of steps matters: plot first, sync the polynomial and g(x) list, choose
            // the canvas table, then solve; the buttons are enabled only if every step succeeds.
            solveButton.setOnAction((event) -> {
                try {
                    // kontrola, zda došlo od provedení předchozího výpočtu ke změně funkce
                    canvas.setFunction(funcTF.getText());
                    // If funcTF no longer equals the polynomial's string form, for example after
                    // the user edits the text, the controller's polynomial is cleared so it no
                    // longer holds one that does not match the text being solved.
                    if (controller.polynomial != null && !funcTF.getText().equals(controller.getPolynomial().toString()))
                        controller.setPolynomial(null);

                    // řešení rovnice
                    controller.handleConfirmGxButton(gxList);
                    // The current tab's index matches the numbering used by the tab listener, so
                    // the canvas follows the visible tab.
                    canvas.setSelectedTable(tabPane.getSelectionModel().getSelectedIndex());
                    // All inputs go as raw text plus check box states, with the canvas and every
                    // result table or accordion, so Controller can fill them.
                    controller.handleSolveButton(
                            funcTF.getText(), precisionCB.getSelectionModel().getSelectedItem(), maxIterationsTF.getText(),
                            bisecCheck.isSelected(), bisecATF.getText(), bisecBTF.getText(),
                            regFalCheck.isSelected(), regFalATF.getText(), regFalBTF.getText(),
                            newtonCheck.isSelected(), newX0TF.getText(),
                            secantCheck.isSelected(), secX0TF.getText(), secX1TF.getText(),
                            fpiCheck.isSelected(), fpiX0TF.getText(),
                            stefCheck.isSelected(), stefX0TF.getText(),
                            mulCheck.isSelected(), mulX0TF.getText(), mulX1TF.getText(), mulX2TF.getText(),
                            maeCheck.isSelected(), maeX0TF.getText(),
                            lagCheck.isSelected(), lagX0TF.getText(),
                            newPolyCheck.isSelected(), newPolyX0TF.getText(),
                            canvas,
                            bisectionTable, regFalsiTable, newtonTable, secTable, fpiAcc, steffAcc, mulTable, maeAcc, lagTable, newPolyAcc);

                    // Reached only when nothing above threw; a failed solve keeps the previous
                    // enabled state of these buttons.
                    showPerformance.setDisable(false);
                    showConvergence.setDisable(false);
                    exportResults.setDisable(false);
                } catch (IllegalArgumentException e) { Alerts.getInstance().showError("Chyba", "Některý z číselných vstupů se nepodařilo zpracovat.", false, null);
                } catch (Exception e) { Alerts.getInstance().showError("Chyba", e.getMessage(), false, null); }
            });

            // Detail display is entirely in Controller; this button only becomes usable after a
            // successful solve.
            showPerformance.setOnAction((event) -> {
                controller.handleShowPerformanceButton();
            });

            showConvergence.setOnAction((event) -> {
                // Controller draws into convCanvas and fills convVBox before the stage opens, so
                // each opening shows the latest results.
                controller.handleShowConvergenceButton(convCanvas, convVBox);
                // showAndWait blocks this handler until the convergence window closes.
                convStage.showAndWait();
            });

            // An information alert comes first, then a directory chooser for the export target.
            exportResults.setOnAction((event) -> {
                Alerts.getInstance().showInfo("Export", "V následujícím dialogu vyberte složku.\n" +
                        "Do ní budou vyexportovány všechny aktuální výsledky ve formátu *.csv a obrázek grafu konvergence.", false, null);
                DirectoryChooser dc = new DirectoryChooser();
                // showDialog blocks and returns null when the user cancels, in which case nothing
                // is exported.
                File selectedDir = dc.showDialog(stage);
                if (selectedDir != null) {
                    // Receives the convergence canvas and box as well as the directory.
                    controller.handleExportButton(selectedDir, convCanvas, convVBox);
                }
            });

            // okno zadání g(x)
            gxInput.setOnAction(event -> {
                // Without a function there is nothing to derive g1 from, so focus moves to funcTF
                // instead of opening the window.
                if (!funcTF.getText().equals("")) {
                    currentFunc.setText("Zadaná funkce: " + funcTF.getText());
                    // For f(x) = x^2 - 2 the generated text is "x^2 - 2 + x".
                    generatedGx.setText(funcTF.getText() + " + x");
                    gxList.set(0, generatedGx.getText()); // g1(x)
                    // The modal window blocks until hidden by the confirm button or closed;
                    // closing it without confirming leaves field texts out of gxList.
                    gxStage.showAndWait();
                } else {
                    funcTF.requestFocus();
                }
            });

            // Firing the same button reuses its checks and window, so Steffensen edits the shared
            // g(x) list.
            stefGxInput.setOnAction(event -> gxInput.fire());

            // Adds an empty gxList entry and a new field row; the field's text reaches gxList only
            // when the cleanup handler runs.
            gxAddTF.setOnAction(event -> {
                gxList.add("");
                int gxCount = gxVBox.getChildren().size() - 2; // g1(x) a pole g2(x)... v okně, včetně nového
                TextField newGxTF = new TextField();
                newGxTF.setMinWidth(300);
                // First press from the initial five children: gxCount is 3, so the label reads
                // g3(x).
                FlowPane newGxTFPane = new FlowPane(new Label("g"+gxCount+"(x) = "), newGxTF);
                newGxTFPane.setMinHeight(40.0);
                newGxTFPane.setPadding(new Insets(3.0));
                newGxTFPane.setAlignment(Pos.CENTER);
                // Inserted before the last two children, keeping the add/remove controls and the
                // confirm button at the bottom.
                gxVBox.getChildren().add(gxVBox.getChildren().size() - 2, newGxTFPane);
                // Height fixed at 140 px plus 40 px per function, e.g. 260 px for three.
                gxStage.setMinHeight(140 + 40 * gxCount);
                gxStage.setMaxHeight(140 + 40 * gxCount);
            });

            // Rebuilds gxList and the field rows from the current field texts, dropping empty
            // ones; index 0 (g1) is kept.
            gxRemoveEmptyTFs.setOnAction(event -> {
                // Removes the range from index 1 to the end, leaving only g1.
                gxList.remove(1, gxList.size());
                // User rows lie between child 2 and the two bottom rows; each row's child 1 must
                // be its TextField.
                for (int i = 2; i < gxVBox.getChildren().size() - 2; i++) {
                    FlowPane fp = (FlowPane) gxVBox.getChildren().get(i);
                    TextField tf = (TextField) fp.getChildren().get(1);
                    gxList.add(tf.getText());
                }

                int index = gxVBox.getChildren().size() - 2;
                // Removes the range from child 2 up to but not including the controls row,
                // deleting every user row.
                gxVBox.getChildren().remove(2, index);

                for (int i = 1; i < gxList.size(); i++) {
                    if (gxList.get(i).equals("")) {
                        // Decrementing i rechecks the position that the removal shifted, so
                        // consecutive empty entries are all removed.
                        gxList.remove(i--);
                    }
                }

                for (int i = 1; i < gxList.size(); i++) {
                    TextField newGxTF = new TextField(gxList.get(i));
                    newGxTF.setMinWidth(300);
                    // Rows are renumbered by position, so after removals the labels run g2, g3, …
                    // without gaps.
                    FlowPane newGxTFPane = new FlowPane(new Label("g"+(i+1)+"(x) = "), newGxTF);
                    newGxTFPane.setPadding(new Insets(3.0));
                    newGxTFPane.setAlignment(Pos.CENTER);
                    newGxTFPane.setMinHeight(40.0);
                    gxVBox.getChildren().add(gxVBox.getChildren().size() - 2, newGxTFPane);
                }

                // přidej prázdné pole, pokud byly odstraněny všechny
                if (gxList.size() == 1) {
                    // Keeps at least one user field: when all were empty, gxList gets one empty
                    // entry and a g2 row is added.
                    gxList.add("");
                    TextField newGxTF = new TextField();
                    newGxTF.setMinWidth(300);
                    FlowPane newGxTFPane = new FlowPane(new Label("g2(x) = "), newGxTF);
                    newGxTFPane.setPadding(new Insets(3.0));
                    newGxTFPane.setAlignment(Pos.CENTER);
                    newGxTFPane.setMinHeight(40.0);
                    gxVBox.getChildren().add(2, newGxTFPane);
                }
                // With gxList [g1, cos(x)] the height becomes 140 + 40 × 2 = 220 px.
                gxStage.setMinHeight(140 + 40 * gxList.size());
                gxStage.setMaxHeight(140 + 40 * gxList.size());
            });

            confirmGx.setOnAction(event -> {
                // Firing cleanup first copies field texts into gxList and drops empty ones, so
                // Controller gets the edited list.
                gxRemoveEmptyTFs.fire();
                controller.handleConfirmGxButton(gxList);
                gxStage.hide();
            });

            // zadání polynomu
            enterPolyButton.setOnAction(event -> {
                // Blocks until polyInputStage is hidden by its confirm button or closed.
                polyInputStage.showAndWait();
            });

            // Steps of one add or remove a single field and label pair at the front; a decrease
            // always removes children 1 and 2.
            polyOrderSpinner.valueProperty().addListener((observableValue, oldVal, newVal) -> {
                if (newVal > oldVal) {
                    Label newLabel = new Label(" *x^"+polyOrderSpinner.getValue()+" +");
                    newLabel.setMaxWidth(50);
                    TextField newTF = new TextField("1"); newTF.setMaxWidth(50);
                    // Both inserts use index 1, so the field lands before its label: P(x), field,
                    // " *x^3 +", then the older pairs.
                    polyInputFP.getChildren().add(1, newLabel);
                    polyInputFP.getChildren().add(1, newTF);
                    // The window grows by 100 px and shifts left by 50 px, keeping its centre in
                    // place.
                    polyInputStage.setMinWidth(polyInputStage.getWidth()+100);
                    polyInputStage.setMaxWidth(polyInputStage.getWidth()+100);
                    polyInputStage.setX(polyInputStage.getX()-50);
                } else {
                    // Removes the highest-power field and its label, undoing the last increase.
                    polyInputFP.getChildren().remove(1, 3);
                    polyInputStage.setMinWidth(polyInputStage.getWidth()-100);
                    polyInputStage.setMaxWidth(polyInputStage.getWidth()-100);
                    polyInputStage.setX(polyInputStage.getX()+50);
                }
            });

            // Reads all coefficient fields into a Polynomial, stores it in Controller, puts its
            // text in funcTF and plots it.
            polyConfirm.setOnAction(event -> {
                // Degree n needs n + 1 coefficients, from the constant up to x^n.
                double[] polyCoeffs = new double[polyOrderSpinner.getValue()+1];
                try {
                    // Fields are visited from the highest power down, so i starts at the degree
                    // and counts down to 0.
                    int i = polyOrderSpinner.getValue();
                    for (Node node : polyInputFP.getChildren()) {
                        if (node instanceof TextField) {
                            TextField tf = (TextField) node;
                            // Commas are turned into dots so "2,5" parses as 2.5.
                            double coeff = Double.parseDouble(tf.getText().replaceAll(",", "."));
                            // For degree 3 with fields 2, 0, -1,5, 4 the array becomes {4, -1.5,
                            // 0, 2}, that is 2x^3 - 1.5x + 4.
                            polyCoeffs[i--] = coeff;
                        }
                    }

                    Polynomial poly = new Polynomial(polyCoeffs);

                    // Stored before funcTF is set, so the text and the polynomial string agree
                    // when the solve handler compares them.
                    controller.setPolynomial(poly);

                    funcTF.setText(poly.toString());
                    canvas.setFunction(poly.toString());
                } catch (NumberFormatException ex) {
                    // A field that fails to parse leaves the previous polynomial and funcTF
                    // unchanged.
                    Alerts.getInstance().showError("Chyba", "Chyba při zadávání polynomu. Něketrou z hodnot se nepodařilo zparsovat na číslo.", false, null);
                } catch (Exception ex) {
                    Alerts.getInstance().showError("Chyba", ex.getMessage(), false, null);
                }
                // The window closes after success and after either error alike.
                polyInputStage.hide();
            });


        // okrasy GUI
            splitPane.setPadding(new Insets(10.0));
            // The four input rows get 10 px side padding; the button row also gets 10 px at the
            // bottom.
            funcInputPane.setPadding(new Insets(3.0, 10.0, 3.0, 10.0));
            methodInputPane1.setPadding(new Insets(3.0, 10.0, 3.0, 10.0));
            methodInputPane2.setPadding(new Insets(3.0, 10.0, 3.0, 10.0));
            solveButtonPane.setPadding(new Insets(3.0, 10.0, 10.0, 10.0));
            solveButtonPane.setAlignment(Pos.CENTER);

            // One Insets instance is shared by many panes.
            Insets inputPaneInsets = new Insets(3.0);
            newPolyCheckFP.setAlignment(Pos.CENTER); newPolyCheckFP.setPadding(inputPaneInsets);
            newPolyInputFP.setAlignment(Pos.CENTER); newPolyInputFP.setPadding(inputPaneInsets);
            lagCheckFP.setAlignment(Pos.CENTER); lagCheckFP.setPadding(inputPaneInsets);
            lagInputFP.setAlignment(Pos.CENTER); lagInputFP.setPadding(inputPaneInsets);
            maeCheckFP.setAlignment(Pos.CENTER); maeCheckFP.setPadding(inputPaneInsets);
            maeInputFP.setAlignment(Pos.CENTER); maeInputFP.setPadding(inputPaneInsets);
            mulCheckFP.setAlignment(Pos.CENTER); mulCheckFP.setPadding(inputPaneInsets);
            mulInputFP.setAlignment(Pos.CENTER); mulInputFP.setPadding(inputPaneInsets);
            stefCheckFP.setAlignment(Pos.CENTER); stefCheckFP.setPadding(inputPaneInsets);
            stefInputFP.setAlignment(Pos.CENTER); stefInputFP.setPadding(inputPaneInsets);
            fpiCheckFP.setAlignment(Pos.CENTER); fpiCheckFP.setPadding(inputPaneInsets);
            fpiInputFP.setAlignment(Pos.CENTER); fpiInputFP.setPadding(inputPaneInsets);
            secantCheckFP.setAlignment(Pos.CENTER); secantCheckFP.setPadding(inputPaneInsets);
            secantInputFP.setAlignment(Pos.CENTER); secantInputFP.setPadding(inputPaneInsets);
            newtonCheckFP.setAlignment(Pos.CENTER); newtonCheckFP.setPadding(inputPaneInsets);
            newtonInputFP.setAlignment(Pos.CENTER); newtonInputFP.setPadding(inputPaneInsets);
            regFalsiCheckFP.setAlignment(Pos.CENTER); regFalsiCheckFP.setPadding(inputPaneInsets);
            regFalsiInputFP.setAlignment(Pos.CENTER); regFalsiInputFP.setPadding(inputPaneInsets);
            bisecCheckFP.setAlignment(Pos.CENTER); bisecCheckFP.setPadding(inputPaneInsets);
            bisecInputFP.setAlignment(Pos.CENTER); bisecInputFP.setPadding(inputPaneInsets);
            // Widths are top, right, bottom, left, so each method stack gets only left and right
            // lines that separate neighbouring methods.
            Border methodInputBorder = new Border(new BorderStroke(Color.DARKGRAY, BorderStrokeStyle.SOLID, CornerRadii.EMPTY, new BorderWidths(0, 1, 0, 1)));
            bisecInput.setBorder(methodInputBorder);
            regFalInput.setBorder(methodInputBorder);
            newtonInput.setBorder(methodInputBorder);
            secantInput.setBorder(methodInputBorder);
            fpiInput.setBorder(methodInputBorder);
            stefInput.setBorder(methodInputBorder);
            mulInput.setBorder(methodInputBorder);
            maeInput.setBorder(methodInputBorder);
            lagInput.setBorder(methodInputBorder);
            newPolyInput.setBorder(methodInputBorder);

            // Keeps the result tables at least 400 px wide when the split divider moves.
            tabPaneAnchorPane.setMinWidth(400.0);
            AnchorPane.setTopAnchor(tabPane, 0.0);
            AnchorPane.setRightAnchor(tabPane, 0.0);
            AnchorPane.setBottomAnchor(tabPane, 0.0);
            AnchorPane.setLeftAnchor(tabPane, 0.0);

            // Tabs cannot be closed, since the tab listener and solve handler depend on all ten
            // indices existing.
            bisectionTab.setClosable(false);
            regFalsiTab.setClosable(false);
            newtonTab.setClosable(false);
            secantTab.setClosable(false);
            fpiTab.setClosable(false);
            steffTab.setClosable(false);
            mulTab.setClosable(false);
            maeTab.setClosable(false);
            lagTab.setClosable(false);
            newPolyTab.setClosable(false);

            // Zero anchors on all sides make each table or accordion fill its tab.
            AnchorPane.setTopAnchor(bisectionTable, 0.0);
            AnchorPane.setRightAnchor(bisectionTable, 0.0);
            AnchorPane.setBottomAnchor(bisectionTable, 0.0);
            AnchorPane.setLeftAnchor(bisectionTable, 0.0);

            AnchorPane.setTopAnchor(regFalsiTable, 0.0);
            AnchorPane.setRightAnchor(regFalsiTable, 0.0);
            AnchorPane.setBottomAnchor(regFalsiTable, 0.0);
            AnchorPane.setLeftAnchor(regFalsiTable, 0.0);

            AnchorPane.setTopAnchor(newtonTable, 0.0);
            AnchorPane.setRightAnchor(newtonTable, 0.0);
            AnchorPane.setBottomAnchor(newtonTable, 0.0);
            AnchorPane.setLeftAnchor(newtonTable, 0.0);

            AnchorPane.setTopAnchor(secTable, 0.0);
            AnchorPane.setRightAnchor(secTable, 0.0);
            AnchorPane.setBottomAnchor(secTable, 0.0);
            AnchorPane.setLeftAnchor(secTable, 0.0);

            AnchorPane.setTopAnchor(fpiAcc, 0.0);
            AnchorPane.setRightAnchor(fpiAcc, 0.0);
            AnchorPane.setBottomAnchor(fpiAcc, 0.0);
            AnchorPane.setLeftAnchor(fpiAcc, 0.0);

            AnchorPane.setTopAnchor(steffAcc, 0.0);
            AnchorPane.setRightAnchor(steffAcc, 0.0);
            AnchorPane.setBottomAnchor(steffAcc, 0.0);
            AnchorPane.setLeftAnchor(steffAcc, 0.0);

            AnchorPane.setTopAnchor(mulTable, 0.0);
            AnchorPane.setRightAnchor(mulTable, 0.0);
            AnchorPane.setBottomAnchor(mulTable, 0.0);
            AnchorPane.setLeftAnchor(mulTable, 0.0);

            AnchorPane.setTopAnchor(maeAcc, 0.0);
            AnchorPane.setRightAnchor(maeAcc, 0.0);
            AnchorPane.setBottomAnchor(maeAcc, 0.0);
            AnchorPane.setLeftAnchor(maeAcc, 0.0);

            AnchorPane.setTopAnchor(lagTable, 0.0);
            AnchorPane.setRightAnchor(lagTable, 0.0);
            AnchorPane.setBottomAnchor(lagTable, 0.0);
            AnchorPane.setLeftAnchor(lagTable, 0.0);

            AnchorPane.setTopAnchor(newPolyAcc, 0.0);
            AnchorPane.setRightAnchor(newPolyAcc, 0.0);
            AnchorPane.setBottomAnchor(newPolyAcc, 0.0);
            AnchorPane.setLeftAnchor(newPolyAcc, 0.0);

            // rozbalení prvního panelu s tabulkou v každém z accordionů
            fpiAcc.setExpandedPane(fpiAcc.getPanes().get(0));
            // Without an expanded pane the accordion would show only its collapsed title bar.
            steffAcc.setExpandedPane(steffAcc.getPanes().get(0));
            maeAcc.setExpandedPane(maeAcc.getPanes().get(0));
            newPolyAcc.setExpandedPane(newPolyAcc.getPanes().get(0));

            // The g(x) rows get padding and minimum heights close to the 40 px per row assumed by
            // the height formula.
            gxCurrFunc.setPadding(inputPaneInsets);
            gxCurrFunc.setAlignment(Pos.CENTER);
            gxCurrFunc.setMinHeight(30.0);

            gxGenFunc.setPadding(inputPaneInsets);
            gxGenFunc.setAlignment(Pos.CENTER);
            gxGenFunc.setMinHeight(30.0);

            gx1TFPane.setPadding(inputPaneInsets);
            gx1TFPane.setAlignment(Pos.CENTER);
            gx1TFPane.setMinHeight(40.0);

            gxControl.setPadding(inputPaneInsets);
            gxControl.setAlignment(Pos.CENTER);
            gxControl.setMinHeight(40.0);

            gxConfirm.setPadding(inputPaneInsets);
            gxConfirm.setAlignment(Pos.CENTER);
            gxConfirm.setMinHeight(40.0);

            // The polynomial window rows are centred with 40 px minimum height.
            polyOrderFP.setAlignment(Pos.CENTER);
            polyOrderFP.setPadding(inputPaneInsets);
            polyOrderFP.setMinHeight(40.0);

            polyInputFP.setAlignment(Pos.CENTER);
            polyInputFP.setPadding(inputPaneInsets);
            polyInputFP.setMinHeight(40.0);

            polyButtonsFP.setAlignment(Pos.CENTER);
            polyButtonsFP.setPadding(inputPaneInsets);
            polyButtonsFP.setMinHeight(40.0);

            // White backing behind the canvas and its overlaid controls.
            canvasAnchorPane.setBackground(new Background(new BackgroundFill(Color.WHITE, null, null)));
            // Padding around the box filled by Controller next to the convergence chart.
            convVBox.setPadding(new Insets(10.0));

            // 1200 × 700 is the initial scene size; the stage is maximised right after.
            Scene scene = new Scene(root, 1200, 700);
            stage.setScene(scene);

            // Minimum size keeps the two method rows and the tables usable.
            stage.setMinWidth(750);
            stage.setMinHeight(600);
            stage.setTitle("Řešitel nelineárních rovnic");
            stage.setMaximized(true);
            // Shows the window only after all handlers are attached, so no user input can arrive
            // while they are missing.
            stage.show();
    }

    /**
     * Hands control to JavaFX; launch returns only after the application exits.
     */
    public static void main(String[] args) {
        launch(args);
    }
}
