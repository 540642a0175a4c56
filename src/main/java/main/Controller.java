/*
 * Drives a JavaFX root-finding comparison: it reads the user's inputs, runs each selected method
 * through the shared instance its class returns from getInstance(), and fills result tables,
 * accordions and a summary list. handleConfirmGxButton must run before a solve, because the
 * fixed-point and Steffensen runs read the g(x) strings it stores. handleSolveButton fills
 * resultLists (one list of IterationRow per run) and perfList (one MethodPerformance per run). It
 * then merges the best approximations into a list of roots, corrects each row's error against
 * them, and estimates the order r and constant C. The performance, convergence and export handlers
 * read the state left by the last solve. The two canvas handlers pan the function plot by mouse
 * drag.
 */
package main;

import java.awt.image.RenderedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;

import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.embed.swing.SwingFXUtils;
import javafx.scene.Scene;
import javafx.scene.control.Accordion;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TitledPane;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.WritableImage;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;
import javafx.util.Callback;

import javax.imageio.ImageIO;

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

import org.mariuszgromada.math.mxparser.Argument;
import org.mariuszgromada.math.mxparser.Expression;

import source.Alerts;
import source.MethodPerformance;
import source.Polynomial;

public class Controller {
    /**
     * g(x) strings that passed mXparser's syntax check. Each entry becomes one fixed-point pane
     * and one Steffensen pane on the next solve.
     */
    ObservableList<String> gxList;
    /**
     * One summary row per successful run, in the order the runs happened. Rows are created during
     * solving, then their r and C may be overwritten by updatePerfLog in the post-processing loop.
     * The performance window, the export, and findBestResults all read this list.
     */
    ObservableList<MethodPerformance> perfList;
    /**
     * Iteration rows of every run of the last solve, one inner list per run. Fixed-point,
     * Steffensen and polynomial runs add one list per g(x) or per root found, so the count can
     * exceed the number of methods checked.
     */
    ObservableList<ObservableList<IterationRow>> resultLists;
    /**
     * Rebuilt by handleShowConvergenceButton. Index i always matches index i of resultLists; a
     * divergent run keeps an empty list there instead of being left out.
     */
    ObservableList<ObservableList<Object[]>> convergenceRates;
    /**
     * Set from outside through setPolynomial. Maehly, Laguerre and the polynomial Newton method
     * run only when this is non-null; otherwise their placeholder panes are shown.
     */
    Polynomial polynomial;   
    /**
     * The current expanded-pane listener of each accordion. Each is kept so the next solve can
     * remove it before adding a new one; otherwise every solve would stack another listener that
     * also calls the canvas.
     */
    ChangeListener<TitledPane> fpiAccListener, steffAccListener, maeAccListener, newPolyAccListener;
    
    /**
     * When true, each method's starting values, precision and iteration limit are printed to
     * standard output before it runs.
     */
    final boolean DEBUG_MESSAGES = true;

    /**
     * Returns the polynomial last set, or null if none was set.
     */
    public Polynomial getPolynomial() {
        return polynomial;
    }

    public void setPolynomial(Polynomial polynomial) {
        this.polynomial = polynomial;
    }
    
    /**
     * Shared formatter for plain numbers: up to ten fraction digits, with trailing zeros dropped.
     * For example, 0.5 prints as "0.5" and 1.23456789012 as "1.2345678901". It uses the default
     * locale's symbols, so the decimal separator follows the system settings.
     */
    DecimalFormat df = new DecimalFormat("#.##########");
    
    //RENDERERY pro tabulky
    Callback<TableColumn<IterationRow, Double>, TableCell<IterationRow, Double>> doubleColumnRenderer = col -> new TableCell<IterationRow, Double>() {
            @Override
            public void updateItem(Double item, boolean empty) {
                super.updateItem(item, empty);
                if (!empty) {
                    // Nonzero values below 1e-5 in magnitude would round to zero under df, so they
                    // use scientific notation with nine digits after the point. NaN cannot pass
                    // this test and falls through to the explicit "NaN" text at the end. Zero goes
                    // to df and prints as "0".
                    if(Math.abs(item) < 0.00001 && item != 0 && !Double.isNaN(item)){
                        setText(String.format("%.9e", item));
                    } else if(!Double.isNaN(item)) {
                        setText(df.format(item));
                    } else {
                        setText("NaN");
                    }
                } else setText(null);
            }
        };
    Callback<TableColumn<IterationRow, Boolean>, TableCell<IterationRow, Boolean>> booleanColumnRenderer = col -> new TableCell<IterationRow, Boolean>() {
            @Override
            public void updateItem(Boolean item, boolean empty) {
                super.updateItem(item, empty);
                if (!empty) {
                    // True shows a check mark and false shows nothing, so only the flags that are
                    // set stand out in the narrow flag columns.
                    if(item){
                        setText("✓");
                    } else {
                        setText("");
                    }
                } else setText(null);
            }
        };
    
    /**
     * Replaces the stored g(x) list with the non-empty strings from funcs that parse with the
     * single argument x. The list is cleared in place rather than replaced. Every rejected string
     * is gathered together with the parser's error message, and one warning listing them all is
     * shown. Nothing is shown when every string parses.
     */
    public void handleConfirmGxButton(ObservableList<String> funcs){
        if(gxList == null){
            gxList = FXCollections.observableArrayList();
        } else {
            gxList.clear();
        }
        boolean isOneWrongFunc = false;
        String errors = "Následující funkce g(x) se nepodařilo zparsovat:\n\n";
        // One Expression bound to x is reused for every string; setExpressionString swaps in the
        // new text before each syntax check.
        Argument a = new Argument("x",0);
        Expression e = new Expression(a);
        for(String func: funcs){
            // Empty strings are skipped silently: they are neither stored nor reported as errors.
            if(!func.equals("")){
                e.setExpressionString(func);
                if(e.checkSyntax()){
                    gxList.add(func);
                    continue;
                }
                isOneWrongFunc = true;
                errors += (func + "\n" + e.getErrorMessage()+"\n");
            }
        }
        // The closing sentence is always appended, but the text is shown only if at least one
        // function failed.
        errors += "Tyto funkce nebyly uloženy pro řešení, v dialogovém okně je však můžete opravit/odstranit";
        if(isOneWrongFunc){
            Alerts.getInstance().showWarning("Zpracování funkcí g(x)", errors,false, null);
        }
    }
    
    
    
    /**
     * Runs every checked method on f and rebuilds its table or accordion; unchecked methods get an
     * emptied table or a placeholder pane. Each method's solving call sits in its own try block,
     * so one method's failure only adds a line to errors and the rest still run. Start values are
     * parsed outside those try blocks, so a malformed number throws NumberFormatException, an
     * IllegalArgumentException, out of the whole call. After all runs, the roots are merged,
     * errors corrected, r and C recomputed, and the collected failures shown in one alert.
     */
    public void handleSolveButton(String f, Object sprec, String smi, boolean bisecCheck, String bisA, String bisB, boolean regFalCheck, String regA, String regB, boolean newtonCheck, String newX0, boolean secantCheck, String secX0, String secX1, boolean fpiCheck, String fpiX0, boolean stefCheck, String stefX0, boolean mulCheck, String mulX0, String mulX1, String mulX2, boolean maeCheck, String maeX0, boolean lagCheck, String lagX0, boolean newPolyCheck, String newPolyX0, FunctionPlotCanvas canvas, TableView bisecTable, TableView regFalsiTable, TableView newtonTable, TableView secTable, Accordion fpiAcc, Accordion steffAcc, TableView mulTable, Accordion maeAcc, TableView lagTable, Accordion newPolyAcc) throws IllegalArgumentException{
        // Both lists are created once and then cleared. The performance and convergence windows
        // therefore only show the runs of this solve.
        if(perfList == null){
            perfList = FXCollections.observableArrayList();
        } 
        perfList.clear();
        if(resultLists == null){
            resultLists = FXCollections.observableArrayList();
        }
        resultLists.clear();
        // Collects one line per failed method; the lines are joined into a single alert at the
        // end.
        ObservableList<String> errors = FXCollections.observableArrayList();
        
        // sprec carries the precision as a power of ten, so an exponent of -6 gives prec = 1e-6.
        int precExp = (int) sprec;
        double prec = Math.pow(10, precExp); //Požadovaná přesnost
        // Parsed before any method runs. A non-integer throws after perfList and resultLists have
        // already been cleared.
        int mi = Integer.parseInt(smi);
        
        // With an empty function no method runs; the tables keep their old contents and only the
        // error alert appears.
        if(!f.equals("")){
            if(bisecCheck){
                // A comma is accepted as the decimal separator, so "1,5" is read as 1.5.
                double a = Double.parseDouble(bisA.replace(',', '.'));
                double b = Double.parseDouble(bisB.replace(',', '.'));
                if(DEBUG_MESSAGES) System.out.println("Attempting Bisection with: a = "+a+", b = "+b+", precision = "+prec+", max iterations = "+mi);
                // The table is emptied before solving, so a failed run leaves it blank instead of
                // showing the rows of an earlier solve.
                bisecTable.getItems().clear();
                bisecTable.refresh();
                try {
                    ObservableList<IterationRow> result = Bisection.getInstance().startSolving(f, a, b, prec, mi);
                    resultLists.add(result);
                    bisecTable.setItems(result);
                    // Bisection takes r and C straight from its own instance. The post-processing
                    // loop skips "Bisekce" rows, so these values are never overwritten.
                    perfList.add(new MethodPerformance("M. bisekce", null, Bisection.getInstance().getBestGuess()[0], Bisection.getInstance().getBestGuess()[1], Bisection.getInstance().getR(), Bisection.getInstance().getC(), Bisection.getInstance().getItCount(), Bisection.getInstance().getSolvingTime()));
                } catch(Exception e) {
                    errors.add("M. bisekce - " + e.getMessage() + "\n");
                }
            } else {
                bisecTable.getItems().clear();
                bisecTable.refresh();
            }
            if(regFalCheck){
                double a = Double.parseDouble(regA.replace(',', '.'));
                double b = Double.parseDouble(regB.replace(',', '.'));
                if(DEBUG_MESSAGES) System.out.println("Attempting Regula Falsi with: a = "+a+", b = "+b+", precision = "+prec+", max iterations = "+mi);
                regFalsiTable.getItems().clear();
                regFalsiTable.refresh();
                try {
                    ObservableList<IterationRow> result = RegulaFalsi.getInstance().startSolving(f, a, b, prec, mi);
                    resultLists.add(result);
                    regFalsiTable.setItems(result);
                    // Regula falsi starts with r = 0 and C = 0. They change only if the
                    // post-processing loop finds a row with an order inside (0, 10) and passes it
                    // through updatePerfLog.
                    perfList.add(new MethodPerformance("M. regula falsi", null, RegulaFalsi.getInstance().getBestGuess()[0], RegulaFalsi.getInstance().getBestGuess()[1], 0, 0, RegulaFalsi.getInstance().getItCount(), RegulaFalsi.getInstance().getSolvingTime()));
                } catch(Exception e) {
                    errors.add("M. regula falsi - " + e.getMessage() + "\n");
                }
            } else {
                regFalsiTable.getItems().clear();
                regFalsiTable.refresh();
            }
            if(newtonCheck){
                double x0 = Double.parseDouble(newX0.replace(',', '.'));
                if(DEBUG_MESSAGES) System.out.println("Attempting Newton with: x0 = "+x0+", precision = "+prec+", max iterations = "+mi);
                newtonTable.getItems().clear();
                newtonTable.refresh();
                try {
                    ObservableList<IterationRow> result = Newton.getInstance().startSolving(f, x0, prec, mi);
                    resultLists.add(result);
                    newtonTable.setItems(result);
                    double r = Double.NaN;
                    double c = Double.NaN;
                    // Scans from the last row backwards and takes the latest row whose order lies
                    // strictly inside (0, 10); r and C stay NaN if none does. For example, with
                    // row orders NaN, 1.8, 2.0, 15 the scan rejects 15 and takes 2.0. These are
                    // the rows as the method produced them; the loop further down may replace the
                    // values.
                    for(int i = result.size()-1; i>=0; i--){
                        double order = result.get(i).getR();
                        if(!Double.isNaN(order) && order > 0 && order < 10){
                            r = order;
                            c = result.get(i).getC();
                            break;
                        }
                    }
                    perfList.add(new MethodPerformance("Newtonova m.", null, Newton.getInstance().getBestGuess()[0], Newton.getInstance().getBestGuess()[1], r, c, Newton.getInstance().getItCount(), Newton.getInstance().getSolvingTime()));
                } catch(Exception e) {
                    errors.add("Newtonova m. - " + e.getMessage() + "\n");
                }
            } else {
                newtonTable.getItems().clear();
                newtonTable.refresh();
            }
            if(secantCheck){
                double x0 = Double.parseDouble(secX0.replace(',', '.'));
                double x1 = Double.parseDouble(secX1.replace(',', '.'));
                if(DEBUG_MESSAGES) System.out.println("Attempting Secant with: x0 = "+x0 +", x1 = "+x1+", precision = "+prec+", max iteration = "+mi);
                secTable.getItems().clear();
                secTable.refresh();
                try {
                    // The secant method needs two starting points, x0 and x1.
                    ObservableList<IterationRow> result = Secant.getInstance().startSolving(f, x0, x1, prec, mi);
                    resultLists.add(result);
                    secTable.setItems(result);
                    double r = Double.NaN;
                    double c = Double.NaN;
                    for(int i = result.size()-1; i>=0; i--){
                        double order = result.get(i).getR();
                        if(!Double.isNaN(order) && order > 0 && order < 10){
                            r = order;
                            c = result.get(i).getC();
                            break;
                        }
                    }
                    perfList.add(new MethodPerformance("M. sečen", null, Secant.getInstance().getBestGuess()[0], Secant.getInstance().getBestGuess()[1], r, c, Secant.getInstance().getItCount(), Secant.getInstance().getSolvingTime()));
                } catch(Exception e) {
                    errors.add("M. sečen - " + e.getMessage() + "\n");
                }
            } else {
                secTable.getItems().clear();
                secTable.refresh();
            }
            if(mulCheck){
                double x0 = Double.parseDouble(mulX0.replace(',', '.'));
                double x1 = Double.parseDouble(mulX1.replace(',', '.'));
                double x2 = Double.parseDouble(mulX2.replace(',', '.'));
                if(DEBUG_MESSAGES) System.out.println("Attempting Muller with: x0 = "+x0+", x1 = "+x1+", x2 = "+x2+", precision = "+prec+", max iterations = "+mi);
                mulTable.getItems().clear();
                mulTable.refresh();
                try {
                    // Müller's method needs three starting points.
                    ObservableList<IterationRow> result = Muller.getInstance().startSolving(f, x0, x1, x2, prec, mi);
                    resultLists.add(result);
                    mulTable.setItems(result);
                    double r = Double.NaN;
                    double c = Double.NaN;
                    for(int i = result.size()-1; i>=0; i--){
                        double order = result.get(i).getR();
                        if(!Double.isNaN(order) && order > 0 && order < 10){
                            r = order;
                            c = result.get(i).getC();
                            break;
                        }
                    }
                    perfList.add(new MethodPerformance("Müllerova m.", null, Muller.getInstance().getBestGuess()[0], Muller.getInstance().getBestGuess()[1], r, c, Muller.getInstance().getItCount(), Muller.getInstance().getSolvingTime()));
                } catch(Exception e) {
                    errors.add("Müllerova m. - " + e.getMessage() + "\n");
                }
            } else {
                mulTable.getItems().clear();
                mulTable.refresh();
            }
            if(fpiCheck){
                double x0 = Double.parseDouble(fpiX0.replace(',', '.'));
                // One pane per stored g(x), in list order. calculateFPISolution adds to
                // resultLists and perfList itself, and returns a pane with an empty table when its
                // run fails, so a failed g(x) still gets a pane.
                TitledPane[] fpiTitledPanes = new TitledPane[gxList.size()];
                int i = 0;
                for(String gx: gxList){
                    fpiTitledPanes[i++] = calculateFPISolution(gx, f, canvas, x0, prec, mi, errors);
                }
                fpiAcc.getPanes().clear();
                fpiAcc.getPanes().addAll(fpiTitledPanes);
                // Zero anchors stretch the accordion to all four edges of its AnchorPane parent.
                AnchorPane.setTopAnchor(fpiAcc, 0.0);
                AnchorPane.setRightAnchor(fpiAcc, 0.0);
                AnchorPane.setBottomAnchor(fpiAcc, 0.0);
                AnchorPane.setLeftAnchor(fpiAcc, 0.0);
                //AKTUALIZACE POLOHY KURSORU
                if(fpiAccListener != null) fpiAcc.expandedPaneProperty().removeListener(fpiAccListener); // jeden posluchač, ne další s každým řešením
                // When the user expands another pane, that pane's current table selection is sent
                // to the canvas, so the plot shows the chosen iteration for the g(x) now in view.
                // A pane whose content is not an AnchorPane holding a TableView raises
                // ClassCastException, which is ignored. An example is the placeholder pane, whose
                // content is the TableView itself; an earlier listener can still see it after the
                // method is unchecked.
                fpiAcc.expandedPaneProperty().addListener(fpiAccListener = (obs, oldVal, newVal) -> {
                    if(newVal != null){
                        try {
                            AnchorPane ap = (AnchorPane) newVal.getContent();
                            // Relies on the table being the first child of the AnchorPane, as
                            // calculateFPISolution builds it.
                            TableView<IterationRow> table = (TableView) ap.getChildren().get(0);
                            IterationRow selection = table.getSelectionModel().getSelectedItem();
                            if(selection != null){
                                canvas.setFPIItSelected(table.getSelectionModel().getSelectedIndex(), selection.getX0(), selection.getXip1(), newVal.getText());
                            }
                       } catch(ClassCastException e){}
                   }
                 });
            } else {
                fpiAcc.getPanes().clear();
                // Placeholder: a single untitled pane holding an empty table, whose placeholder
                // label explains what input the method needs. It is expanded so the message is
                // visible at once.
                TableView<IterationRow> phView = new TableView<>();
                phView.setPlaceholder(new Label("Žádná data k zobrazení.\n"
                    + "Pokud měl být výpočet touto metodou proveden, zkontrolujte,"
                    + " zda má metoda zadán správný vstup.\n"
                    + "Metoda prosté iterace vyžaduje jen jednu "
                        + "aproximaci x\u2080. Vygenerovanou funkci g(x) pak můžete"
                        + " doplnit o vlastní."));
                fpiAcc.getPanes().add(new TitledPane("", phView));
                fpiAcc.setExpandedPane(fpiAcc.getPanes().get(0));
            }
            if(stefCheck){
                double x0 = Double.parseDouble(stefX0.replace(',', '.'));
                TitledPane[] steffTitledPanes = new TitledPane[gxList.size()];
                int i = 0;
                for(String gx: gxList){
                    // Same pattern as the fixed-point branch, one pane per g(x). Steffensen rows
                    // also carry g(x_i) and g(g(x_i)) in x1 and x2, which the canvas receives on
                    // selection.
                    steffTitledPanes[i++] = calculateSteffSolution(gx, f, canvas, x0, prec, mi, errors);
                }                
                steffAcc.getPanes().clear();
                steffAcc.getPanes().addAll(steffTitledPanes);
                AnchorPane.setTopAnchor(steffAcc, 0.0);
                AnchorPane.setRightAnchor(steffAcc, 0.0);
                AnchorPane.setBottomAnchor(steffAcc, 0.0);
                AnchorPane.setLeftAnchor(steffAcc, 0.0);
                //AKTUALIZACE POLOHY KURSORU
                if(steffAccListener != null) steffAcc.expandedPaneProperty().removeListener(steffAccListener); // jeden posluchač, ne další s každým řešením
                steffAcc.expandedPaneProperty().addListener(steffAccListener = (obs, oldVal, newVal) -> {
                    if(newVal != null){
                        try {
                            AnchorPane ap = (AnchorPane) newVal.getContent();
                            TableView<IterationRow> table = (TableView) ap.getChildren().get(0);
                            IterationRow selection = table.getSelectionModel().getSelectedItem();
                                if(selection != null){
                                    canvas.setSteffItSelected(table.getSelectionModel().getSelectedIndex(), selection.getX0(), selection.getX1(), selection.getX2(), selection.getXip1(), newVal.getText());
                                }
                       } catch(ClassCastException e){}
                   }
                 });
            } else {
                steffAcc.getPanes().clear();
                TableView<IterationRow> phView = new TableView<>();
                phView.setPlaceholder(new Label("Žádná data k zobrazení.\n"
                    + "Pokud měl být výpočet touto metodou proveden, zkontrolujte,"
                    + " zda má metoda zadán správný vstup.\n"
                    + "Steffensenova metoda vyžaduje jen jednu "
                        + "aproximaci x\u2080. Vygenerovanou funkci g(x) pak můžete"
                        + " doplnit o vlastní."));
                steffAcc.getPanes().add(new TitledPane("", phView));
                steffAcc.setExpandedPane(steffAcc.getPanes().get(0));
            }
            // Deflation loop. The shared roots list gains exactly one entry per call, either from
            // the solver or as the NaN that calculateMaehlyRoot adds on an exception. The loop
            // stops once the newest entry is NaN. After the first root, each start is the previous
            // root plus 0.1, so maeX0 is used only for the first root. Example: roots [3.0] gives
            // next x0 = 3.1; roots [3.0, 1.0] gives 1.1; roots [3.0, 1.0, NaN] stops with two
            // panes.
            if(maeCheck && polynomial != null){
                double x0 = Double.parseDouble(maeX0.replace(',', '.'));
                ObservableList<TitledPane> maeTitledPanes = FXCollections.observableArrayList();
                ObservableList<Double> roots = FXCollections.observableArrayList();
                int i = 0;
                do{
                    // No braces: only the x0 assignment depends on this test, and the solving call
                    // runs on every pass.
                    if(!roots.isEmpty())
                        x0 = roots.get(i-1)+0.1;
                    TitledPane result = calculateMaehlyRoot(f, canvas, x0, roots, prec, mi, errors);
                    // The call that produces the terminating NaN may return a pane or null; either
                    // way it is not kept.
                    if(!Double.isNaN(roots.get(i))){
                        maeTitledPanes.add(result);
                    }
                } while(!Double.isNaN(roots.get(i++))); //Pokud Double.NaN, je požadovaný počet kořenů vyčerpán
                maeAcc.getPanes().clear();
                maeAcc.getPanes().addAll(maeTitledPanes);
                AnchorPane.setTopAnchor(maeAcc, 0.0);
                AnchorPane.setRightAnchor(maeAcc, 0.0);
                AnchorPane.setBottomAnchor(maeAcc, 0.0);
                AnchorPane.setLeftAnchor(maeAcc, 0.0);
                //AKTUALIZACE POLOHY KURSORU
                if(maeAccListener != null) maeAcc.expandedPaneProperty().removeListener(maeAccListener); // jeden posluchač, ne další s každým řešením
                // Same listener pattern as the fixed-point accordion, except that the Maehly
                // canvas call takes no pane title.
                maeAcc.expandedPaneProperty().addListener(maeAccListener = (obs, oldVal, newVal) -> {
                    if(newVal != null){
                        try {
                            AnchorPane ap = (AnchorPane) newVal.getContent();
                            TableView<IterationRow> table = (TableView) ap.getChildren().get(0);
                            IterationRow selection = table.getSelectionModel().getSelectedItem();
                                if(selection != null){
                                    canvas.setMaehlyItSelected(table.getSelectionModel().getSelectedIndex(), selection.getX0(), selection.getXip1());
                                }
                       } catch(ClassCastException e){}
                   }
                 });
            } else {
                maeAcc.getPanes().clear();
                TableView<IterationRow> phView = new TableView<>();
                phView.setPlaceholder(new Label("Žádná data k zobrazení.\n"
                    + "Pokud měl být výpočet touto metodou proveden, zkontrolujte,"
                    + " zda má metoda zadán správný vstup.\n"
                    + "Maehlyova metoda vyžaduje polynom a aproximaci x\u2080 "
                    + "větší než největší kořen."));
                maeAcc.getPanes().add(new TitledPane("", phView));
                maeAcc.setExpandedPane(maeAcc.getPanes().get(0));
            }
            if(lagCheck && polynomial != null){
                double x0 = Double.parseDouble(lagX0.replace(',', '.'));
                if(DEBUG_MESSAGES) System.out.println("Attempting Laguerre with: x0 = "+x0+", precision = "+prec+", max iterations = "+mi);
                lagTable.getItems().clear();
                lagTable.refresh();
                try {
                    // Laguerre works on the Polynomial object and its degree rather than on the
                    // text of f.
                    ObservableList<IterationRow> result = Laguerre.getInstance().startSolving(polynomial, polynomial.getDegree(), x0, prec, mi);
                    resultLists.add(result);
                    lagTable.setItems(result);
                    perfList.add(new MethodPerformance("Laguerrova m.", null, Laguerre.getInstance().getBestGuess()[0], Laguerre.getInstance().getBestGuess()[1], Laguerre.getInstance().getR(), Laguerre.getInstance().getC(), Laguerre.getInstance().getItCount(), Laguerre.getInstance().getSolvingTime()));
                } catch(Exception e) {
                    errors.add("Laguerrova m. - " + e.getMessage() + "\n");
                }
            } else {
                lagTable.getItems().clear();
                lagTable.refresh();
            }
            if(newPolyCheck && polynomial != null){
                double x0 = Double.parseDouble(newPolyX0.replace(',', '.'));
                ObservableList<TitledPane> newPolyTitledPanes = FXCollections.observableArrayList();
                ObservableList<Double> roots = FXCollections.observableArrayList();
                // The deflated polynomial is built as a text expression. Each pass starts again
                // from the original polynomial and divides by one linear factor per root found so
                // far. For example, with roots [2.5, -1.0] the text becomes
                // "((P)/(x-2.5))/(x+1.0)", where P is the polynomial's string form. A non-positive
                // root takes the second branch, so its sign flips inside "x+".
                String reducedPoly = polynomial.toString();
                int i = 0;
                do{
                    if(!roots.isEmpty()){
                        reducedPoly = polynomial.toString();
                        for(Double root: roots){
                            String linearPoly;
                            if(root > 0) linearPoly = "x-"+root;
                            else linearPoly = "x+"+root*-1;
                            reducedPoly = "("+reducedPoly+")/("+linearPoly+")";
                        }
                        // As in the Maehly loop, each later start is the previous root plus 0.1.
                        x0 = roots.get(i-1)+0.1;
                    }
                    TitledPane result = calculateNewPolyRoot(f, reducedPoly, canvas, x0, roots, prec, mi, errors);
                    if(!Double.isNaN(roots.get(i))){
                        newPolyTitledPanes.add(result);
                    }
                } while(!Double.isNaN(roots.get(i++))); //Pokud Double.NaN, je požadovaný počet kořenů vyčerpán
                newPolyAcc.getPanes().clear();
                newPolyAcc.getPanes().addAll(newPolyTitledPanes);
                AnchorPane.setTopAnchor(newPolyAcc, 0.0);
                AnchorPane.setRightAnchor(newPolyAcc, 0.0);
                AnchorPane.setBottomAnchor(newPolyAcc, 0.0);
                AnchorPane.setLeftAnchor(newPolyAcc, 0.0);
                //AKTUALIZACE POLOHY KURSORU
                if(newPolyAccListener != null) newPolyAcc.expandedPaneProperty().removeListener(newPolyAccListener); // jeden posluchač, ne další s každým řešením
                // The selected row's own reduced polynomial goes to the canvas, so the plot shows
                // the deflated function of that iteration.
                newPolyAcc.expandedPaneProperty().addListener(newPolyAccListener = (obs, oldVal, newVal) -> {
                    if(newVal != null){
                        try {
                            AnchorPane ap = (AnchorPane) newVal.getContent();
                            TableView<IterationRow> table = (TableView) ap.getChildren().get(0);
                            IterationRow selection = table.getSelectionModel().getSelectedItem();
                                if(selection != null){
                                    canvas.setNewPolyItSelected(table.getSelectionModel().getSelectedIndex(), selection.getX0(), selection.getXip1(), selection.getReducedPoly());
                                }
                       } catch(ClassCastException e){}
                   }
                 });                
            } else {
                newPolyAcc.getPanes().clear();
                TableView<IterationRow> phView = new TableView<>();
                phView.setPlaceholder(new Label("Žádná data k zobrazení.\n"
                    + "Pokud měl být výpočet touto metodou proveden, zkontrolujte,"
                    + " zda má metoda zadán správný vstup.\n"
                    + "Newtonova metoda pro polynomy metoda vyžaduje polynom zadaný"
                    + " pomocí nabídky \"Zadat polynom\" a aproximaci x\u2080."));
                newPolyAcc.getPanes().add(new TitledPane("", phView));
                newPolyAcc.setExpandedPane(newPolyAcc.getPanes().get(0));
            }
            //PŘED VÝPOČTY r A C ZJISTIT VŠECHNY NALEZENÉ KOŘENY
            ObservableList<double[]> foundRoots = findBestResults(prec);
            // These three arguments hold the errors e_n, e_{n-1} and e_{n-2} of consecutive rows.
            // Both expressions share them, so values set for the order estimate are also seen by
            // speedExp.
            Argument enArg = new Argument("en", 0);
            Argument enm1Arg = new Argument("enm1", 0);
            Argument enm2Arg = new Argument("enm2", 0);
            // mXparser's solve looks for r in [0, 10] such that e_n/e_{n-1}^r = e_{n-1}/e_{n-2}^r,
            // that is, the order at which the error ratio is the same on two consecutive steps.
            // Example: errors 1e-1, 1e-2 and 1e-4 give -4 + 2r = -2 + r, so r = 2.
            Expression orderExp = new Expression("solve(en/enm1^r - enm1/enm2^r, r, 0, 10)", enArg, enm1Arg, enm2Arg);
            Argument orderArg = new Argument("r", 0);
            // Given r, C = e_{n-1}/e_{n-2}^r. For the errors 1e-1, 1e-2, 1e-4 and r = 2 this gives
            // 1e-2/1e-2 = 1.
            Expression speedExp = new Expression("enm1/enm2^r", enm1Arg, enm2Arg, orderArg);
            for(ObservableList<IterationRow> resultList : resultLists){
                for(int i = 0; i < resultList.size(); i++){
                    IterationRow row = resultList.get(i);
                    // These four methods keep the errors, r and C their own classes produced. The
                    // labels here are the row method names, which differ from the summary names
                    // (for example "Bisekce" versus "M. bisekce").
                    if(row.getMethod().equals("Bisekce") || row.getMethod().equals("Maehly") || row.getMethod().equals("Laguerre") || row.getMethod().equals("Newton (pol.)")) continue;
                    // Rows are corrected in order, so rows i-1 and i-2 already have corrected
                    // errors when row i's order is computed from them.
                    row.correctError(foundRoots);
                    // At least three errors are needed, so the first two rows of each run keep
                    // whatever r and C they already had.
                    if(i >= 2){
                        IterationRow rowm1 = resultList.get(i-1);
                        IterationRow rowm2 = resultList.get(i-2);
                        enArg.setArgumentValue(row.getError());
                        enm1Arg.setArgumentValue(rowm1.getError());
                        enm2Arg.setArgumentValue(rowm2.getError());
                        double r = orderExp.calculate();
                        row.setR(r);
                        orderArg.setArgumentValue(r);
                        double c = speedExp.calculate();
                        row.setC(c);
                        // Only orders strictly inside (0, 10) reach the summary. Rows are visited
                        // in order, so the last such row of a run sets the summary's r and C.
                        if((!Double.isNaN(r)) && r > 0 && r < 10){
                            //pokud se jedná o řád konvergence a r je inside (0, 10), aktualizuj výsledky...
                            updatePerfLog(row.getMethod(), row.getAddInfo(), r, c);
                        }
                        // For a run whose last row is marked divergent, the summary r and C become
                        // NaN. This also overrides a valid order just stored from the same row. A
                        // run with fewer than three rows never reaches this check.
                        if(i == resultList.size()-1 && row.isDiv()){
                            //pokud je to poslední řádek výsledků u některé z metod a je divergentní, updatuj...
                            updatePerfLog(row.getMethod(), row.getAddInfo(), Double.NaN, Double.NaN);
                        }
                    }
                }
            }
        } else {
            Alerts.getInstance().showError("Nekompletní vstup", "Není zadána žádná funkce!", false, null);
        }
        // Reached after the empty-function alert too, but errors is empty in that case, so only
        // one alert appears.
        if(!errors.isEmpty()){
            StringBuilder strb = new StringBuilder();
            for(String error : errors){
                strb.append(error);
            }
            Alerts.getInstance().showError("Některé metody selhaly", "Následující metody selhaly: \n\n" + strb.toString(), false, null);
        }
    }
    
    /**
     * Copies r and C onto the summary row whose name matches the iteration-row label given; only
     * the first match is changed. Fixed-point and Steffensen entries also compare g(x) with
     * addInfo, because several runs share the same summary name. Labels not in the switch, such as
     * "Bisekce", change nothing.
     */
    private void updatePerfLog(String method, String addInfo, double r, double c){
        switch(method){
            case "Regula falsi":
                for(MethodPerformance perfLog : perfList){
                    if(perfLog.getMethod().equals("M. regula falsi")){
                        perfLog.setR(r);
                        perfLog.setC(c);
                        break;
                    }
                }
                break;
            case "Newton":
                for(MethodPerformance perfLog : perfList){
                    if(perfLog.getMethod().equals("Newtonova m.")){
                        perfLog.setR(r);
                        perfLog.setC(c);
                        break;
                    }
                }
                break;
            case "Sečny": //Secant
                for(MethodPerformance perfLog : perfList){
                    if(perfLog.getMethod().equals("M. sečen")){
                        perfLog.setR(r);
                        perfLog.setC(c);
                        break;
                    }
                }
                break;
            case "MPI": //Fixed point iterations
                for(MethodPerformance perfLog : perfList){
                    // The g(x) text stored in the summary row is what tells apart several
                    // fixed-point runs of the same solve.
                    if(perfLog.getMethod().equals("M. prosté it.") && perfLog.getGx().equals(addInfo)){
                        perfLog.setR(r);
                        perfLog.setC(c);
                        break;
                    }
                }
                break;
            case "Steffensen": //Steffensen
                for(MethodPerformance perfLog : perfList){
                    if(perfLog.getMethod().equals("Steffensenova m.") && perfLog.getGx().equals(addInfo)){
                        perfLog.setR(r);
                        perfLog.setC(c);
                        break;
                    }
                }
                break;
            case "Müller": //Müller
                for(MethodPerformance perfLog : perfList){
                    if(perfLog.getMethod().equals("Müllerova m.")){
                        perfLog.setR(r);
                        perfLog.setC(c);
                        break;
                    }
                }
                break;
        }
    }
    
    //Zjistí nejlepší aproximace z výsledků 
    private ObservableList<double[]> findBestResults(double precision){
        // Clusters the best guesses of all runs into distinct roots, each stored as {x, f value}.
        // A guess within precision of a stored root replaces it only if its f value is smaller,
        // and it updates every stored root it lies that close to. A guess matching no root opens a
        // new one only if its f value is below precision. Example, prec 1e-6: (2.0000001, 3e-7)
        // opens a root; (2.0000004, 1e-8) is 3e-7 away and replaces it; (5.0, 0.2) is dropped. The
        // result depends on the order of perfList.
        ObservableList<double[]> roots = FXCollections.observableArrayList();
        for(MethodPerformance perfLog: perfList){
            double approx = perfLog.getBestGuessX();
            double approxFx = perfLog.getBestGuess();
            boolean rootFound = false;
            // Runs whose best x is NaN add nothing.
            if(!Double.isNaN(approx)){
                for(double[] root : roots){
                    if(Math.abs(approx-root[0]) < precision){
                        // The f values are compared directly, not through their absolute value.
                        // The root arrays are changed in place.
                        if(approxFx < root[1]){
                            root[0] = approx;
                            root[1] = approxFx;
                        } //else leave the old (better) approximation
                        rootFound = true;
                    }
                }
                if(!rootFound && (approxFx < precision)){
                    roots.add(new double[] {approx, approxFx});
                }
            }
        }
        return roots;
    }
    
    /**
     * Builds one titled pane for one g(x): a table with columns for values, flags, r and C, and a
     * selection listener tied to the plot. It then runs the fixed-point method. On success the
     * rows go into the table, into resultLists and into a summary row tagged with gx. On failure
     * the error is recorded and the pane is still returned with an empty table.
     */
    private TitledPane calculateFPISolution(String gx, String f, FunctionPlotCanvas canvas, double x0, double prec, int mi, ObservableList<String> errors) {
        TableView<IterationRow> fpiTable = new TableView<>();
        TableColumn<IterationRow, Integer> fpiItNumberCol = new TableColumn<>("It.");
        // PropertyValueFactory looks up the property by name on IterationRow, so each string must
        // match an accessor there (for example "xip1" for getXip1).
        fpiItNumberCol.setCellValueFactory(new PropertyValueFactory<>("itNumber"));
        // The narrow flag and counter columns are fixed in width; the constrained resize policy
        // shares the remaining width among the value columns.
        fpiItNumberCol.setMinWidth(30);
        fpiItNumberCol.setMaxWidth(30);
        TableColumn<IterationRow, Double> fpix0Col = new TableColumn<>("x\u1d62");
        fpix0Col.setCellValueFactory(new PropertyValueFactory<>("x0"));
        fpix0Col.setCellFactory(doubleColumnRenderer);
        TableColumn<IterationRow, Double> fpixip1Col = new TableColumn<>("x\u1d62\u208a\u2081");
        fpixip1Col.setCellValueFactory(new PropertyValueFactory<>("xip1"));
        fpixip1Col.setCellFactory(doubleColumnRenderer);
        TableColumn<IterationRow, Double> fpifXip1Col = new TableColumn<>("f(x\u1d62\u208a\u2081)");
        fpifXip1Col.setCellValueFactory(new PropertyValueFactory<>("fxip1"));
        fpifXip1Col.setCellFactory(doubleColumnRenderer);
        TableColumn<IterationRow, Double> fpiErrCol = new TableColumn<>("Chyba");
        fpiErrCol.setCellValueFactory(new PropertyValueFactory<>("error"));
        fpiErrCol.setCellFactory(doubleColumnRenderer);
        TableColumn<IterationRow, Boolean> fpiXmxpCol = new TableColumn<>("x\u1d62\u208a\u2081-x\u1d62");
        fpiXmxpCol.setCellValueFactory(new PropertyValueFactory<>("xmxp"));
        fpiXmxpCol.setCellFactory(booleanColumnRenderer);
        fpiXmxpCol.setMinWidth(40);
        fpiXmxpCol.setMaxWidth(40);
        TableColumn<IterationRow, Boolean> fpiFxCol = new TableColumn<>("f(x\u1d62)");
        fpiFxCol.setCellValueFactory(new PropertyValueFactory<>("fx"));
        fpiFxCol.setCellFactory(booleanColumnRenderer);
        fpiFxCol.setMinWidth(30);
        fpiFxCol.setMaxWidth(30);
        TableColumn<IterationRow, Boolean> fpiDivCol = new TableColumn<>("Div");
        fpiDivCol.setCellValueFactory(new PropertyValueFactory<>("div"));
        fpiDivCol.setCellFactory(booleanColumnRenderer);
        fpiDivCol.setMinWidth(30);
        fpiDivCol.setMaxWidth(30);
        TableColumn<IterationRow, Boolean> fpiEsCol = new TableColumn<>("PŘ");
        fpiEsCol.setCellValueFactory(new PropertyValueFactory<>("es"));
        fpiEsCol.setCellFactory(booleanColumnRenderer);
        fpiEsCol.setMinWidth(30);
        fpiEsCol.setMaxWidth(30);
        TableColumn<IterationRow, Double> fpiRCol = new TableColumn<>("r");
        fpiRCol.setCellValueFactory(new PropertyValueFactory<>("r"));
        fpiRCol.setCellFactory(doubleColumnRenderer);
        TableColumn<IterationRow, Double> fpiCCol = new TableColumn<>("C");
        fpiCCol.setCellValueFactory(new PropertyValueFactory<>("c"));
        fpiCCol.setCellFactory(doubleColumnRenderer);
        fpiTable.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
        fpiTable.getColumns().addAll(fpiItNumberCol, fpix0Col, fpixip1Col, fpifXip1Col, fpiErrCol, fpiXmxpCol, fpiFxCol, fpiDivCol, fpiEsCol, fpiRCol, fpiCCol);
        TitledPane tp = new TitledPane();
        tp.setText(gx);
        tp.setContent(new AnchorPane(fpiTable));
        AnchorPane.setTopAnchor(fpiTable, 0.0);
        AnchorPane.setRightAnchor(fpiTable, 0.0);
        AnchorPane.setBottomAnchor(fpiTable, 0.0);
        AnchorPane.setLeftAnchor(fpiTable, 0.0);
        //NAPOJENÍ NA POHYB POZICE V SCATTERPLOTU
        fpiTable.getSelectionModel().selectedItemProperty().addListener((obs, oldSel, selection) -> {
            if(selection != null){
                // The FixedPoint instance is shared by every run, so a later solve with another f
                // changes its stored function. The check draws only if that function still equals
                // the f these rows belong to; otherwise a warning is shown. All panes of one solve
                // share the same f and pass the check.
                if(f.equals(FixedPoint.getInstance().getFunction()))
                    canvas.setFPIItSelected(fpiTable.getSelectionModel().getSelectedIndex(), selection.getX0(), selection.getXip1(), gx);
                else Alerts.getInstance().showWarning("Nelze vykreslit detail iterace", "Vykreslená funkce není shodná s tou, ke které patří tyto výpočty.", false, null);
            }
        });
        if(DEBUG_MESSAGES) System.out.println("Attempting FPI with: x0 = "+x0+", g(x) = "+gx+", precision = "+prec+", max iteration = "+mi);
        fpiTable.getItems().clear();
        fpiTable.refresh();
        try {
            // Arguments go in the order f, x0, g(x), precision, iteration limit.
            ObservableList<IterationRow> result = FixedPoint.getInstance().startSolving(f, x0, gx, prec, mi);
            resultLists.add(result);
            fpiTable.setItems(result);
            double r = Double.NaN;
            double c = Double.NaN;
            for(int i = result.size()-1; i>=0; i--){
                double order = result.get(i).getR();
                if(!Double.isNaN(order) && order > 0 && order < 10){
                    r = order;
                    c = result.get(i).getC();
                    break;
                }
            }
            // The summary row carries gx so that updatePerfLog can find it among several
            // fixed-point rows.
            perfList.add(new MethodPerformance("M. prosté it.", gx, FixedPoint.getInstance().getBestGuess()[0], FixedPoint.getInstance().getBestGuess()[1], r, c, FixedPoint.getInstance().getItCount(), FixedPoint.getInstance().getSolvingTime()));
        } catch(Exception e) {
            errors.add("M. prosté it. - " + e.getMessage() + "\n");
        }
        return tp;
    }
    
    /**
     * Same construction as calculateFPISolution for a Steffensen run. It adds two columns for the
     * intermediate values g(x_i) and g(g(x_i)), which the selection listener also sends to the
     * canvas.
     */
    private TitledPane calculateSteffSolution(String gx, String f, FunctionPlotCanvas canvas, double x0, double prec, int mi, ObservableList<String> errors) {
        TableView<IterationRow> stefTable = new TableView<>();
        TableColumn<IterationRow, Integer> stefItNumberCol = new TableColumn<>("It.");
        stefItNumberCol.setCellValueFactory(new PropertyValueFactory<>("itNumber"));
        stefItNumberCol.setMinWidth(30);
        stefItNumberCol.setMaxWidth(30);
        TableColumn<IterationRow, Double> stefx0Col = new TableColumn<>("x\u1d62");
        stefx0Col.setCellValueFactory(new PropertyValueFactory<>("x0"));
        stefx0Col.setCellFactory(doubleColumnRenderer);
        TableColumn<IterationRow, Double> stefx1Col = new TableColumn<>("g(x\u1d62)");
        stefx1Col.setCellValueFactory(new PropertyValueFactory<>("x1"));
        stefx1Col.setCellFactory(doubleColumnRenderer);
        TableColumn<IterationRow, Double> stefx2Col = new TableColumn<>("g(g(x\u1d62))");
        stefx2Col.setCellValueFactory(new PropertyValueFactory<>("x2"));
        stefx2Col.setCellFactory(doubleColumnRenderer);
        TableColumn<IterationRow, Double> stefxip1Col = new TableColumn<>("x\u1d62\u208a\u2081");
        stefxip1Col.setCellValueFactory(new PropertyValueFactory<>("xip1"));
        stefxip1Col.setCellFactory(doubleColumnRenderer);
        TableColumn<IterationRow, Double> stefFXip1Col = new TableColumn<>("f(x\u1d62\u208a\u2081)");
        stefFXip1Col.setCellValueFactory(new PropertyValueFactory<>("fxip1"));
        stefFXip1Col.setCellFactory(doubleColumnRenderer);
        TableColumn<IterationRow, Double> stefErrCol = new TableColumn<>("Chyba");
        stefErrCol.setCellValueFactory(new PropertyValueFactory<>("error"));
        stefErrCol.setCellFactory(doubleColumnRenderer);
        TableColumn<IterationRow, Boolean> stefXmxpCol = new TableColumn<>("x\u1d62\u208a\u2081-x\u1d62");
        stefXmxpCol.setCellValueFactory(new PropertyValueFactory<>("xmxp"));
        stefXmxpCol.setCellFactory(booleanColumnRenderer);
        stefXmxpCol.setMinWidth(40);
        stefXmxpCol.setMaxWidth(40);
        TableColumn<IterationRow, Boolean> stefFxCol = new TableColumn<>("f(x\u1d62)");
        stefFxCol.setCellValueFactory(new PropertyValueFactory<>("fx"));
        stefFxCol.setCellFactory(booleanColumnRenderer);
        stefFxCol.setMinWidth(30);
        stefFxCol.setMaxWidth(30);
        TableColumn<IterationRow, Boolean> stefDivCol = new TableColumn<>("Div");
        stefDivCol.setCellValueFactory(new PropertyValueFactory<>("div"));
        stefDivCol.setCellFactory(booleanColumnRenderer);
        stefDivCol.setMinWidth(30);
        stefDivCol.setMaxWidth(30);
        TableColumn<IterationRow, Boolean> stefEsCol = new TableColumn<>("PŘ");
        stefEsCol.setCellValueFactory(new PropertyValueFactory<>("es"));
        stefEsCol.setCellFactory(booleanColumnRenderer);
        stefEsCol.setMinWidth(30);
        stefEsCol.setMaxWidth(30);
        TableColumn<IterationRow, Double> stefRCol = new TableColumn<>("r");
        stefRCol.setCellValueFactory(new PropertyValueFactory<>("r"));
        stefRCol.setCellFactory(doubleColumnRenderer);
        TableColumn<IterationRow, Double> stefCCol = new TableColumn<>("C");
        stefCCol.setCellValueFactory(new PropertyValueFactory<>("c"));
        stefCCol.setCellFactory(doubleColumnRenderer);
        stefTable.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
        stefTable.getColumns().addAll(stefItNumberCol, stefx0Col, stefx1Col, stefx2Col, stefxip1Col, stefFXip1Col, stefErrCol, stefXmxpCol, stefFxCol, stefDivCol, stefEsCol, stefRCol, stefCCol);
        TitledPane tp = new TitledPane();
        tp.setText(gx);
        tp.setContent(new AnchorPane(stefTable));
        AnchorPane.setTopAnchor(stefTable, 0.0);
        AnchorPane.setRightAnchor(stefTable, 0.0);
        AnchorPane.setBottomAnchor(stefTable, 0.0);
        AnchorPane.setLeftAnchor(stefTable, 0.0);
        //NAPOJENÍ NA POHYB POZICE V SCATTERPLOTU
        stefTable.getSelectionModel().selectedItemProperty().addListener((obs, oldSel, selection) -> {
            if(selection != null){
                if(f.equals(Steffensen.getInstance().getFunction()))
                    canvas.setSteffItSelected(stefTable.getSelectionModel().getSelectedIndex(), selection.getX0(), selection.getX1(), selection.getX2(), selection.getXip1(),gx);
                else Alerts.getInstance().showWarning("Nelze vykreslit detail iterace", "Vykreslená funkce není shodná s tou, ke které patří tyto výpočty.", false, null);
            }
        });
        if(DEBUG_MESSAGES) System.out.println("Attempting Steffensen with: x0 = "+x0+", g(x) = "+gx+", precision = "+prec+", max iteration = "+mi);
        stefTable.getItems().clear();
        stefTable.refresh();
        try {
            // Takes the same argument order as the fixed-point call.
            ObservableList<IterationRow> result = Steffensen.getInstance().startSolving(f, x0, gx, prec, mi);
            resultLists.add(result);
            stefTable.setItems(result);
            double r = Double.NaN;
            double c = Double.NaN;
            for(int i = result.size()-1; i>=0; i--){
                double order = result.get(i).getR();
                if(!Double.isNaN(order) && order > 0 && order < 10){
                    r = order;
                    c = result.get(i).getC();
                    break;
                }
            }
            // The summary row is tagged with gx, as for fixed-point runs, so updatePerfLog can
            // match it.
            perfList.add(new MethodPerformance("Steffensenova m.", gx, Steffensen.getInstance().getBestGuess()[0], Steffensen.getInstance().getBestGuess()[1], r, c, Steffensen.getInstance().getItCount(), Steffensen.getInstance().getSolvingTime()));
        } catch(Exception e) {
            errors.add("Steffensenova m. - " + e.getMessage() + "\n");
        }
        return tp;
    }
    
    /**
     * Builds the pane for the next Maehly root and runs the solver with the shared roots list,
     * from which the caller's loop expects one new entry. Results are recorded only when the
     * newest root is not NaN. If the solver throws, NaN is appended here so the caller's loop
     * ends, and null is returned.
     */
    private TitledPane calculateMaehlyRoot(String f, FunctionPlotCanvas canvas, double x0, ObservableList<Double> roots, double prec, int mi, ObservableList<String> errors) {
        TableView<IterationRow> maeTable = new TableView<>();
        TableColumn<IterationRow, Integer> maeItNumberCol = new TableColumn<>("It.");
        maeItNumberCol.setCellValueFactory(new PropertyValueFactory<>("itNumber"));
        maeItNumberCol.setMinWidth(30);
        maeItNumberCol.setMaxWidth(30);
        TableColumn<IterationRow, Double> maeX0Col = new TableColumn<>("x\u1d62");
        maeX0Col.setCellValueFactory(new PropertyValueFactory<>("x0"));
        maeX0Col.setCellFactory(doubleColumnRenderer);
        TableColumn<IterationRow, Double> maeXip1Col = new TableColumn<>("x\u1d62\u208a\u2081");
        maeXip1Col.setCellValueFactory(new PropertyValueFactory<>("xip1"));
        maeXip1Col.setCellFactory(doubleColumnRenderer);
        TableColumn<IterationRow, Double> maeFXip1Col = new TableColumn<>("f(x\u1d62\u208a\u2081)");
        maeFXip1Col.setCellValueFactory(new PropertyValueFactory<>("fxip1"));
        maeFXip1Col.setCellFactory(doubleColumnRenderer);
        TableColumn<IterationRow, Double> maeErrCol = new TableColumn<>("Chyba");
        maeErrCol.setCellValueFactory(new PropertyValueFactory<>("error"));
        maeErrCol.setCellFactory(doubleColumnRenderer);
        TableColumn<IterationRow, Boolean> maeXmxpCol = new TableColumn<>("x\u1d62\u208a\u2081-x\u1d62");
        maeXmxpCol.setCellValueFactory(new PropertyValueFactory<>("xmxp"));
        maeXmxpCol.setCellFactory(booleanColumnRenderer);
        maeXmxpCol.setMinWidth(40);
        maeXmxpCol.setMaxWidth(40);
        TableColumn<IterationRow, Boolean> maeFxCol = new TableColumn<>("f(x\u1d62)");
        maeFxCol.setCellValueFactory(new PropertyValueFactory<>("fx"));
        maeFxCol.setCellFactory(booleanColumnRenderer);
        maeFxCol.setMinWidth(30);
        maeFxCol.setMaxWidth(30);
        TableColumn<IterationRow, Boolean> maeDivCol = new TableColumn<>("Div");
        maeDivCol.setCellValueFactory(new PropertyValueFactory<>("div"));
        maeDivCol.setCellFactory(booleanColumnRenderer);
        maeDivCol.setMinWidth(30);
        maeDivCol.setMaxWidth(30);
        TableColumn<IterationRow, Boolean> maeEsCol = new TableColumn<>("PŘ");
        maeEsCol.setCellValueFactory(new PropertyValueFactory<>("es"));
        maeEsCol.setCellFactory(booleanColumnRenderer);
        maeEsCol.setMinWidth(30);
        maeEsCol.setMaxWidth(30);
        TableColumn<IterationRow, Double> maeRCol = new TableColumn<>("r");
        maeRCol.setCellValueFactory(new PropertyValueFactory<>("r"));
        maeRCol.setCellFactory(doubleColumnRenderer);
        TableColumn<IterationRow, Double> maeCCol = new TableColumn<>("C");
        maeCCol.setCellValueFactory(new PropertyValueFactory<>("c"));
        maeCCol.setCellFactory(doubleColumnRenderer);
        maeTable.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
        maeTable.getColumns().addAll(maeItNumberCol, maeX0Col, maeXip1Col, maeFXip1Col, maeErrCol, maeXmxpCol, maeFxCol, maeDivCol, maeEsCol, maeRCol, maeCCol);
        TitledPane tp = new TitledPane();
        // Before solving, roots.size() + 1 is the number of the root being sought; after a
        // successful call roots.size() gives that same number. For example, with no roots yet the
        // title is "1. kořen", and after success the summary also says "1. kořen".
        tp.setText((roots.size()+1)+". kořen");
        tp.setContent(new AnchorPane(maeTable));
        AnchorPane.setTopAnchor(maeTable, 0.0);
        AnchorPane.setRightAnchor(maeTable, 0.0);
        AnchorPane.setBottomAnchor(maeTable, 0.0);
        AnchorPane.setLeftAnchor(maeTable, 0.0);
        //NAPOJENÍ NA POHYB POZICE V SCATTERPLOTU
        maeTable.getSelectionModel().selectedItemProperty().addListener((obs, oldSel, selection) -> {
            if(selection != null){
                if(f.equals(Maehly.getInstance().getFunction()))
                    canvas.setMaehlyItSelected(maeTable.getSelectionModel().getSelectedIndex(), selection.getX0(), selection.getXip1());
                else Alerts.getInstance().showWarning("Nelze vykreslit detail iterace", "Vykreslená funkce není shodná s tou, ke které patří tyto výpočty.", false, null);
            }
        });
        if(DEBUG_MESSAGES) System.out.println("Attempting Maehly for root no. "+(roots.size()+1)+" with: x0 = "+x0+", precision = "+prec+", max iterations = "+mi);
        maeTable.getItems().clear();
        maeTable.refresh();
        try { 
            ObservableList<IterationRow> result = Maehly.getInstance().startSolving(f, x0, roots, prec, mi);
            // The solver can finish without an exception yet append NaN, meaning no further root.
            // The pane is then still returned, but neither the results nor a summary row are
            // recorded.
            if(!Double.isNaN(roots.get(roots.size()-1))){
                resultLists.add(result);
                maeTable.setItems(result);
                perfList.add(new MethodPerformance("Maehlyova m.", (roots.size()+". kořen"), Maehly.getInstance().getBestGuess()[0], Maehly.getInstance().getBestGuess()[1], Maehly.getInstance().getR(), Maehly.getInstance().getC(), Maehly.getInstance().getItCount(), Maehly.getInstance().getSolvingTime()));
            }
            return tp;
        } catch(Exception e){
            errors.add("Maehlyova m. - " + e.getMessage() + "\n");
            // The NaN keeps the caller's invariant of one new entry per call, which is what ends
            // the caller's do-while loop.
            roots.add(Double.NaN);
            return null;
        }
    }
    
    /**
     * Same contract as calculateMaehlyRoot for the polynomial Newton method. It additionally
     * passes the deflated polynomial text, which the solver and the selected rows use.
     */
    private TitledPane calculateNewPolyRoot(String f, String reducedPoly, FunctionPlotCanvas canvas, double x0, ObservableList<Double> roots, double prec, int mi, ObservableList<String> errors){
        TableView<IterationRow> newPolyTable = new TableView<>();
        TableColumn<IterationRow, Integer> newPolyItNumberCol = new TableColumn<>("It.");
        newPolyItNumberCol.setCellValueFactory(new PropertyValueFactory<>("itNumber"));
        newPolyItNumberCol.setMinWidth(30);
        newPolyItNumberCol.setMaxWidth(30);
        TableColumn<IterationRow, Double> newPolyX0Col = new TableColumn<>("x\u1d62");
        newPolyX0Col.setCellValueFactory(new PropertyValueFactory<>("x0"));
        newPolyX0Col.setCellFactory(doubleColumnRenderer);
        TableColumn<IterationRow, Double> newPolyXip1Col = new TableColumn<>("x\u1d62\u208a\u2081");
        newPolyXip1Col.setCellValueFactory(new PropertyValueFactory<>("xip1"));
        newPolyXip1Col.setCellFactory(doubleColumnRenderer);
        TableColumn<IterationRow, Double> newPolyFXip1Col = new TableColumn<>("f(x\u1d62\u208a\u2081)");
        newPolyFXip1Col.setCellValueFactory(new PropertyValueFactory<>("fxip1"));
        newPolyFXip1Col.setCellFactory(doubleColumnRenderer);
        TableColumn<IterationRow, Double> newPolyErrCol = new TableColumn<>("Chyba");
        newPolyErrCol.setCellValueFactory(new PropertyValueFactory<>("error"));
        newPolyErrCol.setCellFactory(doubleColumnRenderer);
        TableColumn<IterationRow, Boolean> newPolyXmxpCol = new TableColumn<>("x\u1d62\u208a\u2081-x\u1d62");
        newPolyXmxpCol.setCellValueFactory(new PropertyValueFactory<>("xmxp"));
        newPolyXmxpCol.setCellFactory(booleanColumnRenderer);
        newPolyXmxpCol.setMinWidth(40);
        newPolyXmxpCol.setMaxWidth(40);
        TableColumn<IterationRow, Boolean> newPolyFxCol = new TableColumn<>("f(x\u1d62)");
        newPolyFxCol.setCellValueFactory(new PropertyValueFactory<>("fx"));
        newPolyFxCol.setCellFactory(booleanColumnRenderer);
        newPolyFxCol.setMinWidth(30);
        newPolyFxCol.setMaxWidth(30);
        TableColumn<IterationRow, Boolean> newPolyDivCol = new TableColumn<>("Div");
        newPolyDivCol.setCellValueFactory(new PropertyValueFactory<>("div"));
        newPolyDivCol.setCellFactory(booleanColumnRenderer);
        newPolyDivCol.setMinWidth(30);
        newPolyDivCol.setMaxWidth(30);
        TableColumn<IterationRow, Boolean> newPolyEsCol = new TableColumn<>("PŘ");
        newPolyEsCol.setCellValueFactory(new PropertyValueFactory<>("es"));
        newPolyEsCol.setCellFactory(booleanColumnRenderer);
        newPolyEsCol.setMinWidth(30);
        newPolyEsCol.setMaxWidth(30);
        TableColumn<IterationRow, Double> newPolyRCol = new TableColumn<>("r");
        newPolyRCol.setCellValueFactory(new PropertyValueFactory<>("r"));
        newPolyRCol.setCellFactory(doubleColumnRenderer);
        TableColumn<IterationRow, Double> newPolyCCol = new TableColumn<>("C");
        newPolyCCol.setCellValueFactory(new PropertyValueFactory<>("c"));
        newPolyCCol.setCellFactory(doubleColumnRenderer);
        newPolyTable.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
        newPolyTable.getColumns().addAll(newPolyItNumberCol, newPolyX0Col, newPolyXip1Col, newPolyFXip1Col, newPolyErrCol, newPolyXmxpCol, newPolyFxCol, newPolyDivCol, newPolyEsCol, newPolyRCol, newPolyCCol);
        TitledPane tp = new TitledPane();
        tp.setText((roots.size()+1)+". kořen");
        tp.setContent(new AnchorPane(newPolyTable));
        AnchorPane.setTopAnchor(newPolyTable, 0.0);
        AnchorPane.setRightAnchor(newPolyTable, 0.0);
        AnchorPane.setBottomAnchor(newPolyTable, 0.0);
        AnchorPane.setLeftAnchor(newPolyTable, 0.0);
        //NAPOJENÍ NA POHYB POZICE V SCATTERPLOTU
        newPolyTable.getSelectionModel().selectedItemProperty().addListener((obs, oldSel, selection) -> {
            if(selection != null){
                if(f.equals(PolyNewtonWithDR.getInstance().getFunction()))
                    canvas.setNewPolyItSelected(newPolyTable.getSelectionModel().getSelectedIndex(), selection.getX0(), selection.getXip1(), selection.getReducedPoly());
                else Alerts.getInstance().showWarning("Nelze vykreslit detail iterace", "Vykreslená funkce není shodná s tou, ke které patří tyto výpočty.", false, null);
            }
        });
        if(DEBUG_MESSAGES) System.out.println("Attempting Newton for polynomials for root no. "+(roots.size()+1)+" with: x0 = "+x0+", precision = "+prec+", max iterations = "+mi);
        newPolyTable.getItems().clear();
        newPolyTable.refresh();
        try {
            // Each call uses the original f together with the reduced polynomial built by the
            // caller.
            ObservableList<IterationRow> result = PolyNewtonWithDR.getInstance().startSolving(f, reducedPoly, x0, roots, prec, mi);
            if(!Double.isNaN(roots.get(roots.size()-1))){
                resultLists.add(result);
                newPolyTable.setItems(result);
                perfList.add(new MethodPerformance("Newtonova m. pro pol.", (roots.size()+". kořen"), PolyNewtonWithDR.getInstance().getBestGuess()[0], PolyNewtonWithDR.getInstance().getBestGuess()[1], PolyNewtonWithDR.getInstance().getR(), PolyNewtonWithDR.getInstance().getC(), PolyNewtonWithDR.getInstance().getItCount(), PolyNewtonWithDR.getInstance().getSolvingTime()));
            }
            return tp;
        } catch(Exception e){
            errors.add("Newtonova m. pro pol. - " + e.getMessage() + "\n");
            roots.add(Double.NaN);
            return null;
        }
    }

    /**
     * Shows the current perfList in a new window and blocks until the window closes. The table is
     * bound to the list itself, not to a copy.
     */
    public void handleShowPerformanceButton() {
        //RENDERER pro sloupce s nejlepšími výsledky
        Callback<TableColumn<MethodPerformance, Double>, TableCell<MethodPerformance, Double>> perfCellFactoryCallback = col -> new TableCell<MethodPerformance, Double>() {
            @Override
            public void updateItem(Double item, boolean empty) {
                super.updateItem(item, empty);
                if (!empty) {
                    // NaN and Double.MAX_VALUE both show as "---"; MAX_VALUE marks a value that
                    // was never set.
                    if (Double.isNaN(item) || item == Double.MAX_VALUE) { //DEFAULT
                        setText("---");
                    } else if(Math.abs(item) < 0.00001 && item != 0){
                        setText(String.format("%.9e", item));
                    } else {
                        setText(df.format(item));
                    }
                } else setText(null);
            }
        };
        TableView<MethodPerformance> perfTable = new TableView<>();
        perfTable.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
        TableColumn<MethodPerformance, String> methodCol = new TableColumn<>("Metoda");
        methodCol.setCellValueFactory(new PropertyValueFactory<>("method"));
        TableColumn<MethodPerformance, String> gxCol = new TableColumn<>("g(x)");
        gxCol.setCellValueFactory(new PropertyValueFactory<>("gx"));
        TableColumn<MethodPerformance, Double> bestGuessXCol = new TableColumn<>("\u03be");
        bestGuessXCol.setCellValueFactory(new PropertyValueFactory<>("bestGuessX"));
        bestGuessXCol.setCellFactory(perfCellFactoryCallback);
        TableColumn<MethodPerformance, Double> bestGuessCol = new TableColumn<>("f(\u03be)");
        bestGuessCol.setCellValueFactory(new PropertyValueFactory<>("bestGuess"));
        bestGuessCol.setCellFactory(perfCellFactoryCallback);
        TableColumn<MethodPerformance, Double> rCol = new TableColumn<>("Řád metody");
        rCol.setCellValueFactory(new PropertyValueFactory<>("r"));
        rCol.setCellFactory(perfCellFactoryCallback);
        TableColumn<MethodPerformance, Double> cCol = new TableColumn<>("Rychlost konv.");
        cCol.setCellValueFactory(new PropertyValueFactory<>("c"));
        cCol.setCellFactory(perfCellFactoryCallback);
        TableColumn<MethodPerformance, Integer> itCountCol = new TableColumn<>("Iterace");
        itCountCol.setCellValueFactory(new PropertyValueFactory<>("itCount"));
        TableColumn<MethodPerformance, Long> timeCol = new TableColumn<>("Čas");
        timeCol.setCellValueFactory(new PropertyValueFactory<>("time"));
        timeCol.setCellFactory(col -> new TableCell<MethodPerformance, Long>() {
            @Override
            public void updateItem(Long item, boolean empty) {
                super.updateItem(item, empty);
                // Checks for a null item rather than for the empty flag; a missing time leaves the
                // cell blank.
                if (item != null) {
                    setText(item + " ms");
                } else setText(null);
            }
        });
        perfTable.getColumns().addAll(methodCol, gxCol, bestGuessXCol, bestGuessCol, rCol, cCol, itCountCol, timeCol);
        perfTable.setItems(perfList);
        Stage stage = new Stage();
        stage.setScene(new Scene(new BorderPane(perfTable, null, null, null, null), 900, 500));
        stage.setTitle("Souhrn výsledků");
        stage.showAndWait();
    }

    /**
     * For every run, records one {method, extra info, iteration number, error, precision} array
     * per row and hands the result to the canvas. A run whose last row is divergent keeps an empty
     * list so that indices still match resultLists. Each run's list must contain at least one row,
     * because the last row is read directly.
     */
    public void handleShowConvergenceButton(ConvergenceRatesCanvas canvas, VBox convVBox) {
        if(convergenceRates == null){
            convergenceRates = FXCollections.observableArrayList();
        }
        convergenceRates.clear();
        for(int i = 0; i < resultLists.size(); i++){
            convergenceRates.add(i, FXCollections.observableArrayList());
            IterationRow lastRow = resultLists.get(i).get(resultLists.get(i).size()-1);
            if(!lastRow.isDiv()){ //ignore divergent results
                for(IterationRow row: resultLists.get(i)){
                    convergenceRates.get(i).add(new Object[]{row.getMethod(), row.getAddInfo(), row.getItNumber(), row.getError(), row.getPrecision()});
                }
            }
        }
        canvas.setConvergenceData(convergenceRates, convVBox);
    }

    /**
     * Writes one UTF-8 CSV per run, a summary CSV, and a PNG of the convergence plot into
     * selectedDir. A failed write shows an error and the remaining files are still attempted; the
     * closing info alert follows.
     */
    public void handleExportButton(File selectedDir, ConvergenceRatesCanvas canvas, VBox convVBox) {
        for(ObservableList<IterationRow> resultList : resultLists){
            String fileName = resultList.get(0).getMethod();
            File newFile = new File(selectedDir, fileName + ".csv");
            //PŘEJMENOVÁNÍ V PŘÍPADĚ ZDVOJENÍ (např. Newton - mám 2x Newtona -> vygeneruju Newton_2.csv)
            int i = 2;
            while (newFile.exists()) {
                fileName = resultList.get(0).getMethod()+"_"+(i++)+".csv";
                newFile = new File(selectedDir, fileName);
            }
            try {
                OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(newFile), "UTF-8");
                // The first line records f, the method, and the extra info (g(x) or root number)
                // when present. The column header and row data that follow come from IterationRow.
                writer.append("Funkce f(x): " + resultList.get(0).getFunction() +
                        ", Metoda: " + resultList.get(0).getMethod() + 
                        (resultList.get(0).getAddInfo() == null ? "" : ", "+resultList.get(0).getAddInfo()) + "\n");
                writer.append(resultList.get(0).getCsvHeader());
                for(IterationRow row: resultList){
                    writer.append(row.getCsvData());
                }
                writer.flush();
                writer.close();
            } catch (IOException ex) {
                Alerts.getInstance().showError("Chyba při tvorbě souboru", ex.getMessage(), false, null);
            }
        }
        File perfFile = new File(selectedDir, "Shrnutí.csv");
        try {
            OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(perfFile), "UTF-8");
            // Semicolon-separated. An unset best f value (Double.MAX_VALUE) is written as "NaN",
            // while other values are written with Java's default double formatting rather than df.
            writer.append("Metoda;ξ;f(ξ);Řád metody;Rychlost konv.;Iterace;Čas (ms)\n");
            for(MethodPerformance perfLog : perfList){
                writer.append(
                      perfLog.getMethod() + (perfLog.getGx() == null ? "" : ", " + perfLog.getGx()) + ";"
                    + perfLog.getBestGuessX() + ";"
                    + (perfLog.getBestGuess() == Double.MAX_VALUE ? "NaN" : perfLog.getBestGuess()) + ";"
                    + perfLog.getR() + ";"
                    + perfLog.getC() + ";"
                    + perfLog.getItCount() + ";"
                    + perfLog.getTime() + "\n"
                );
            }
            writer.flush();
            writer.close();
        } catch (IOException ex) {
            Alerts.getInstance().showError("Chyba při tvorbě souboru", ex.getMessage(), false, null);
        }
        // Rebuilds the convergence data first, so the image shows the runs now being exported.
        handleShowConvergenceButton(canvas, convVBox);
        File convSnapshot = new File(selectedDir, "Konvergence.png");
        try {
            // The canvas is given a fixed 1000 by 500 size before the snapshot, and the image
            // takes its size from the canvas. The saved PNG is therefore 1000 by 500 regardless of
            // the on-screen size.
            canvas.setWidth(1000);
            canvas.setHeight(500);
            System.out.println("w: "+canvas.getWidth()+", h: "+canvas.getHeight());
            WritableImage wi = new WritableImage((int)canvas.getWidth(), (int)canvas.getHeight());
            canvas.snapshot(null, wi);
            // ImageIO cannot write a JavaFX image, so SwingFXUtils converts it to an AWT image
            // first.
            RenderedImage ri = SwingFXUtils.fromFXImage(wi, null);
            ImageIO.write(ri, "png", convSnapshot);
        } catch (IOException ex){
            Alerts.getInstance().showError("Chyba při tvorbě souboru", ex.getMessage(), false, null);
        }
        Alerts.getInstance().showInfo("Export", "Soubory byly exportovány do adresáře "+selectedDir, false, null);
    }
    
    /**
     * False until the first drag event of a gesture; it tells the handler whether to record the
     * starting point or to move the view.
     */
    boolean dragging = false;
    
    /**
     * Copies of the plot's x and y ranges as they were when the drag began.
     */
    double[] startXView;
    double[] startYView;
    double startX, startY, endX, endY;
    
    /**
     * The first event of a drag stores the mouse position and copies of the current view ranges.
     * Every later event shifts the view by the total pixel offset from that start, converted with
     * the canvas's pixels-per-unit, so shifts do not add up across events. Example: 50 px per unit
     * and a 100 px drag to the right give wUnitDiff = 2, so a view of [-5, 5] becomes [-7, 3].
     */
    public void handleCanvasDrag(FunctionPlotCanvas canvas, MouseEvent evt) {
        if(!dragging){
            startX = evt.getX();
            startY = evt.getY();
            // clone keeps the starting ranges independent of the arrays the canvas holds, so the
            // offsets are always measured from the original view.
            startXView = canvas.getxView().clone();
            startYView = canvas.getyView().clone();
            dragging = true;
        } else {
            endX = evt.getX();
            endY = evt.getY();
            double wUnitDiff = (endX-startX) / canvas.getWidthUnit();
            double hUnitDiff = (endY-startY) / canvas.getHeightUnit();
            canvas.setxView(new double[] {startXView[0]-wUnitDiff, startXView[1]-wUnitDiff});
            // x is subtracted but y added because screen y grows downwards while plot y grows
            // upwards; either way the plot follows the mouse.
            canvas.setyView(new double[] {startYView[0]+hUnitDiff, startYView[1]+hUnitDiff});
            canvas.repaint();
        }
    }
    
    public void handleCanvasMouseReleased(FunctionPlotCanvas canvas, MouseEvent evt) {
        endX = evt.getX();
        endY = evt.getY();
        // Resetting the flag makes the next drag record a new starting point instead of continuing
        // from this one.
        dragging = false;
    }
}
