/*
 * Drives Controller and MainFrame on the JavaFX application thread and checks what they put into
 * tables, accordions, perfList, gxList, exported files and dialogs. JavaFX is started once for the
 * whole class. A daemon thread then keeps dismissing every shown window, saving dialog texts into
 * dialogs and other stages into windows, so that a test can read them after a blocking call
 * returns. Each test reaches the FX thread through fx, which waits for the task's result and
 * rethrows the task's own exception. setUp clears the shared recordings and creates fresh
 * canvases, and solve maps a method-name-to-inputs map onto handleSolveButton's long argument
 * list.
 */
package main;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.imageio.ImageIO;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Accordion;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Labeled;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.image.Image;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;
import javafx.stage.Window;

import methods.IterationRow;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import source.MethodPerformance;
import source.Polynomial;

class ControllerTest {
    static final double SQRT2 = Math.sqrt(2);
    static final String CUBIC = "x^3 - 6*x^2 + 11*x - 6"; // kořeny 1, 2, 3
    /**
     * Both lists are static and synchronized because closeOpenWindows fills them on the FX thread
     * while the test thread reads them.
     */
    static final List<String> dialogs = Collections.synchronizedList(new ArrayList<>());
    static final List<Stage> windows = Collections.synchronizedList(new ArrayList<>());

    /**
     * JUnit's default lifecycle builds a new test instance per test method, so every test starts
     * with a fresh Controller and fresh output tables and accordions.
     */
    Controller controller = new Controller();
    FunctionPlotCanvas canvas;
    ConvergenceRatesCanvas convCanvas;
    VBox convVBox = new VBox();
    /**
     * Output targets handed to handleSolveButton; each table or accordion receives the rows of the
     * method whose name it carries.
     */
    TableView<IterationRow> bisec = new TableView<>(), regFalsi = new TableView<>(), newton = new TableView<>(),
            secant = new TableView<>(), muller = new TableView<>(), laguerre = new TableView<>();
    Accordion fpi = new Accordion(), steff = new Accordion(), maehly = new Accordion(), newPoly = new Accordion();

    @BeforeAll
    static void startFx() throws Exception {
        // Platform.startup may run only once per JVM, and the latch blocks until the toolkit is
        // running.
        CountDownLatch started = new CountDownLatch(1);
        Platform.startup(started::countDown);
        started.await();
        // Without this, hiding the last window would end the FX runtime, and later runLater calls
        // from fx would never run.
        Platform.setImplicitExit(false);
        // modální okna (Alerts, souhrn výsledků) zavírá tento vlákno; co v nich bylo, si testy přečtou
        Thread closer = new Thread(() -> {
            // Every 50 ms this posts a sweep to the FX thread; a modal showAndWait runs a nested
            // event loop there, so the sweep still runs while a dialog blocks the calling code. An
            // interrupt ends the loop.
            while (true) {
                Platform.runLater(ControllerTest::closeOpenWindows);
                try { Thread.sleep(50); } catch (InterruptedException e) { return; }
            }
        });
        // Daemon, so the endless loop does not keep the JVM alive after the tests.
        closer.setDaemon(true);
        closer.start();
    }

    static void closeOpenWindows() {
        // Iterates over a copy because firing OK or hiding a window changes Window.getWindows()
        // during the loop.
        for (Window w : new ArrayList<>(Window.getWindows())) {
            if (!w.isShowing()) continue;
            // The .dialog-pane style class separates Alert dialogs from plain stages; the dialog's
            // content text is recorded before OK closes it.
            Node pane = w.getScene().getRoot().lookup(".dialog-pane");
            if (pane instanceof DialogPane) {
                dialogs.add(((DialogPane) pane).getContentText());
                ((Button) ((DialogPane) pane).lookupButton(ButtonType.OK)).fire();
            } else {
                // Any other window is recorded before it is hidden, so tests can still inspect its
                // title and scene.
                windows.add((Stage) w);
                w.hide();
            }
        }
    }

    /**
     * Runs the task on the FX thread and blocks the test thread for up to 60 seconds.
     */
    static <T> T fx(Callable<T> task) throws Exception {
        FutureTask<T> future = new FutureTask<>(task);
        Platform.runLater(future);
        try {
            return future.get(60, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            // Unwraps ExecutionException so assertThrows sees the task's own exception type, e.g.
            // the IllegalArgumentException expected in badInputIsReportedNotSolved.
            throw (Exception) e.getCause();
        }
    }

    @BeforeEach
    void setUp() throws Exception {
        // Drops recordings left over from the previous test, so index 0 always refers to this
        // test's first dialog or window.
        dialogs.clear();
        windows.clear();
        fx(() -> {
            canvas = new FunctionPlotCanvas(300, 300);
            convCanvas = new ConvergenceRatesCanvas();
            return null;
        });
    }

    /**
     * Returns a ticked method's inputs split at spaces (e.g. "0 1 3" gives three strings), or n
     * nulls when the method is not ticked, so indexes 0 to n-1 can always be read; a ticked entry
     * must have at least n tokens.
     */
    static String[] in(Map<String, String> ticked, String method, int n) {
        return ticked.containsKey(method) ? ticked.get(method).split(" ") : new String[n];
    }

    /** "Vyřešit" jako v MainFrame: zaškrtnuté metody a jejich vstupy (oddělené mezerou). */
    void solve(String f, Map<String, String> ticked) throws Exception {
        // Two-point methods take 2 tokens and Müller takes 3. Single-input methods receive
        // ticked.get, which is null when they are unticked.
        String[] bis = in(ticked, "Bisekce", 2), reg = in(ticked, "Regula", 2), sec = in(ticked, "Sečny", 2),
                mul = in(ticked, "Müller", 3);
        fx(() -> {
            controller.handleSolveButton(f, -5, "100",
                    ticked.containsKey("Bisekce"), bis[0], bis[1],
                    ticked.containsKey("Regula"), reg[0], reg[1],
                    ticked.containsKey("Newton"), ticked.get("Newton"),
                    ticked.containsKey("Sečny"), sec[0], sec[1],
                    ticked.containsKey("Pr. iterace"), ticked.get("Pr. iterace"),
                    ticked.containsKey("Steffensen"), ticked.get("Steffensen"),
                    ticked.containsKey("Müller"), mul[0], mul[1], mul[2],
                    ticked.containsKey("Maehly"), ticked.get("Maehly"),
                    ticked.containsKey("Laguerre"), ticked.get("Laguerre"),
                    ticked.containsKey("Newton (pol.)"), ticked.get("Newton (pol.)"),
                    canvas, bisec, regFalsi, newton, secant, fpi, steff, muller, maehly, laguerre, newPoly);
            return null;
        });
    }

    void confirmGx(String... funcs) throws Exception {
        fx(() -> {
            controller.handleConfirmGxButton(FXCollections.observableArrayList(funcs));
            return null;
        });
    }

    /**
     * First perfList entry with this method name, and also with this g(x) when gx is given; a null
     * gx matches any entry. A missing entry fails the test through orElseThrow.
     */
    MethodPerformance perf(String method, String gx) {
        return controller.perfList.stream()
                .filter(p -> p.getMethod().equals(method) && (gx == null || gx.equals(p.getGx())))
                .findFirst().orElseThrow();
    }

    @Test
    void solveFillsTablesAndSummaryWithOrderSpeedAndCorrectedErrors() throws Exception {
        solve("x^2 - 2", Map.of("Bisekce", "0 3", "Regula", "0 3", "Newton", "1", "Sečny", "1 2", "Müller", "0 1 3"));
        // Map.of has no fixed iteration order, so this expected order must come from the order in
        // which the Controller handles the methods.
        assertEquals(List.of("M. bisekce", "M. regula falsi", "Newtonova m.", "M. sečen", "Müllerova m."),
                controller.perfList.stream().map(MethodPerformance::getMethod).collect(Collectors.toList()));
        for (TableView<IterationRow> t : List.of(bisec, regFalsi, newton, secant, muller)) {
            assertFalse(t.getItems().isEmpty());
        }
        // Every method must reach √2 within 1e-5, and its best-guess residual must also be below
        // 1e-5.
        for (MethodPerformance p : controller.perfList) {
            assertEquals(SQRT2, p.getBestGuessX(), 1e-5, p.getMethod());
            assertTrue(p.getBestGuess() < 1e-5, p.getMethod());
        }
        // Bisection halves the interval exactly, so R = 1 and C = 0.5 hold to 1e-9. The other
        // orders are estimated from iterates and get loose tolerances: about 2 for Newton and
        // about 1.618 for secants.
        assertEquals(1, perf("M. bisekce", null).getR(), 1e-9);
        assertEquals(0.5, perf("M. bisekce", null).getC(), 1e-9);
        assertEquals(1, perf("M. regula falsi", null).getR(), 0.1);
        // Newton from 1 first gives 1 - (1 - 2)/2 = 1.5, so its first row is expected to hold the
        // error 1.5 - √2 ≈ 0.086, measured from the final root.
        assertEquals(2, perf("Newtonova m.", null).getR(), 0.3);
        assertEquals(1.618, perf("M. sečen", null).getR(), 0.3);
        // chyba Newtonových iterací je přepočtena vůči nalezenému kořeni
        assertEquals(1.5 - SQRT2, newton.getItems().get(0).getError(), 1e-9);
    }

    @Test
    void gxListKeepsValidFunctionsForFixedPointAndSteffensen() throws Exception {
        // A one-element array, so the anonymous subclass can count setFPIItSelected calls.
        int[] fpiRowsDrawn = {0};
        fx(() -> {
            // Replaces the canvas before any solve, because solve passes the current canvas to the
            // Controller; the subclass counts draws instead of drawing.
            canvas = new FunctionPlotCanvas(300, 300) {
                @Override
                public void setFPIItSelected(int rowIndex, double x0, double xip1, String gx) {
                    fpiRowsDrawn[0]++;
                }
            };
            return null;
        });
        // This g has √2 as its fixed point, and g'(√2) = 1 - 2√2/3 ≈ 0.057 ≠ 0, which is why
        // fixed-point iteration is expected to be only linear (R ≈ 1).
        String g = "x - (x^2 - 2)/3";
        // The empty entry produces no dialog: exactly one dialog is expected, and it names the
        // unparsable "x +* 2".
        confirmGx(g, "x +* 2", "");
        assertEquals(List.of(g), controller.gxList); // neplatná g(x) vynechána, uživatel upozorněn
        assertEquals(1, dialogs.size());
        assertTrue(dialogs.get(0).contains("x +* 2"));
        // Each method runs once for each g in gxList, so each accordion gets one pane titled with
        // g.
        solve("x^2 - 2", Map.of("Pr. iterace", "1", "Steffensen", "1"));
        for (Accordion acc : List.of(fpi, steff)) {
            assertEquals(List.of(g), acc.getPanes().stream().map(TitledPane::getText).collect(Collectors.toList()));
        }
        assertEquals(SQRT2, perf("M. prosté it.", g).getBestGuessX(), 1e-5);
        assertEquals(SQRT2, perf("Steffensenova m.", g).getBestGuessX(), 1e-5);
        assertEquals(1, perf("M. prosté it.", g).getR(), 0.05); // lineární konvergence
        // po dalším řešení vykreslí rozbalení panelu vybraný řádek jednou, ne za každé řešení znovu
        confirmGx(g, "cos(x)");
        solve("x^2 - 2", Map.of("Pr. iterace", "1"));
        fx(() -> {
            ((TableView<?>) ((AnchorPane) fpi.getPanes().get(1).getContent()).getChildren().get(0)).getSelectionModel().select(0);
            // The counter is reset after the row is selected, so only the draw caused by expanding
            // the second pane is counted; after two solves it must still be one.
            fpiRowsDrawn[0] = 0;
            fpi.setExpandedPane(fpi.getPanes().get(1));
            return null;
        });
        assertEquals(1, fpiRowsDrawn[0]);
    }

    /**
     * The coefficients run from the constant term upward, giving (x-1)(x-2)(x-3). One pane is
     * expected per root, and the sorted best guesses of all perfList entries are returned.
     */
    List<Double> roots(String method, Accordion acc, String x0) throws Exception {
        controller.setPolynomial(new Polynomial(new double[]{-6, 11, -6, 1}));
        solve(controller.getPolynomial().toString(), Map.of(method, x0));
        assertEquals(List.of("1. kořen", "2. kořen", "3. kořen"),
                acc.getPanes().stream().map(TitledPane::getText).collect(Collectors.toList()));
        return controller.perfList.stream().map(MethodPerformance::getBestGuessX).sorted().collect(Collectors.toList());
    }

    @Test
    void maehlyFindsAllRootsOfCubic() throws Exception {
        // Maehly is started from x0 = 4.
        List<Double> found = roots("Maehly", maehly, "4");
        for (int i = 0; i < 3; i++) assertEquals(i + 1, found.get(i), 1e-5);
        // po vyprázdnění tabulky nezůstanou v buňkách staré hodnoty
        List<String> texts = fx(() -> {
            AnchorPane ap = (AnchorPane) maehly.getPanes().get(0).getContent();
            // Making the pane a scene root and applying CSS and layout creates the table's skin,
            // so .table-cell nodes exist to be looked up.
            new Scene(ap, 600, 400);
            ap.applyCss();
            ap.layout();
            ((TableView<?>) ap.getChildren().get(0)).getItems().clear();
            // A second layout after clearing the items lets the cells update; every cell that
            // remains must have null or empty text.
            ap.layout();
            return ap.lookupAll(".table-cell").stream().map(n -> ((TableCell<?, ?>) n).getText())
                    .filter(t -> t != null && !t.isEmpty()).collect(Collectors.toList());
        });
        assertEquals(List.of(), texts);
    }

    @Test
    void newtonForPolynomialsFindsAllRootsWithDeflation() throws Exception {
        // Newton for polynomials is started from x0 = 0, where f'(0) = 11 is not 0.
        List<Double> found = roots("Newton (pol.)", newPoly, "0");
        for (int i = 0; i < 3; i++) assertEquals(i + 1, found.get(i), 1e-5);
        // po obou kořenech x^2 - 3x + 2 zbude konstanta 1 (f' = 0): hledání skončí bez hlášení o selhání
        controller.setPolynomial(new Polynomial(new double[]{2, -3, 1}));
        solve(controller.getPolynomial().toString(), Map.of("Newton (pol.)", "5"));
        assertEquals(List.of("1. kořen", "2. kořen"), newPoly.getPanes().stream().map(TitledPane::getText).collect(Collectors.toList()));
        assertEquals(List.of(), dialogs);
        // f'(0) = 0 u x^2 - 4: hledání prvního kořene selže a uživatel se to dozví
        controller.setPolynomial(new Polynomial(new double[]{-4, 0, 1}));
        solve(controller.getPolynomial().toString(), Map.of("Newton (pol.)", "0"));
        // The first root already fails, so no pane is added; the dialog text starts with the
        // method name followed by " - ".
        assertTrue(newPoly.getPanes().isEmpty());
        assertTrue(dialogs.get(0).contains("Newtonova m. pro pol. - Derivace v počátečním bodě je rovna 0."));
    }

    @Test
    void summaryWindowShowsMethodPerformance() throws Exception {
        solve("x^2 - 2", Map.of("Bisekce", "0 3"));
        fx(() -> {
            controller.handleShowPerformanceButton();
            return null;
        });
        // windows is read right after fx returns, so the summary stage must already have been
        // recorded by the closer thread by then.
        assertEquals("Souhrn výsledků", windows.get(0).getTitle());
        TableView<?> table = (TableView<?>) ((BorderPane) windows.get(0).getScene().getRoot()).getCenter();
        // Row 0 is read column by column through each column's cell value for row index 0.
        List<Object> row = table.getColumns().stream().map(c -> c.getCellObservableValue(0).getValue()).collect(Collectors.toList());
        assertEquals("M. bisekce", row.get(0));
        // Column 1 holds g(x), which is null for bisection; columns 2 and 3 hold the best x and
        // its residual.
        assertNull(row.get(1));
        assertEquals(SQRT2, (Double) row.get(2), 1e-5);
        assertTrue((Double) row.get(3) < 1e-5);
        // Columns 4 to 6 are R, C and the row count. List.of mixes Double and Integer here, so
        // equals holds only if the cells hold those exact boxed types; column 7, the time, must be
        // a Long.
        assertEquals(List.of(1.0, 0.5, bisec.getItems().size()), row.subList(4, 7));
        assertTrue(row.get(7) instanceof Long);
    }

    @Test
    void convergenceChartListsConvergedMethods() throws Exception {
        fx(() -> { // graf v okně se rozvrhne i dřív, než dostane data
            new Scene(new BorderPane(convCanvas), 600, 400).getRoot().layout();
            return null;
        });
        confirmGx("x^2 + x - 2"); // z x0 = 1 cyklí 0, -2, 0, ... a diverguje
        solve("x^2 - 2", Map.of("Bisekce", "0 3", "Newton", "1", "Pr. iterace", "1"));
        // Fixed-point iteration still gets its pane and result list (three lists in all), yet only
        // Bisekce and Newton are expected in the chart because its cycle never converges.
        assertTrue(fpi.getPanes().size() == 1 && controller.resultLists.size() == 3);
        fx(() -> {
            controller.handleShowConvergenceButton(convCanvas, convVBox);
            return null;
        });
        assertEquals(List.of("Bisekce", "Newton"),
                convVBox.getChildren().stream().map(n -> ((CheckBox) n).getText()).collect(Collectors.toList()));
    }

    @Test
    void exportWritesCsvPerMethodSummaryAndChart(@TempDir File dir) throws Exception {
        // On the cubic, f(1.5) = 0.375 and f(2.7) ≈ -0.357 have opposite signs, so bisection
        // starts at midpoint 2.1; Müller from 0.5, 1.2 and 1.6 reaches root 2.
        solve(CUBIC, Map.of("Bisekce", "1.5 2.7", "Müller", "0.5 1.2 1.6"));
        fx(() -> {
            controller.handleExportButton(dir, convCanvas, convVBox);
            return null;
        });
        // Each method's CSV has a title line, a column-header line and one semicolon-separated
        // line per table row, hence row count + 2.
        List<String> mul = Files.readAllLines(new File(dir, "Müller.csv").toPath(), StandardCharsets.UTF_8);
        assertEquals("Funkce f(x): " + CUBIC + ", Metoda: Müller", mul.get(0));
        assertTrue(mul.get(1).startsWith("Iterace;x0;x1;x2;x(i+1);f(x(i+1));Chyba;"));
        assertEquals(muller.getItems().size() + 2, mul.size());
        assertTrue(mul.get(2).startsWith("0;0.5;1.2;1.6;"));
        List<String> bis = Files.readAllLines(new File(dir, "Bisekce.csv").toPath(), StandardCharsets.UTF_8);
        assertEquals(bisec.getItems().size() + 2, bis.size());
        assertTrue(bis.get(2).startsWith("0;1.5;2.7;2.1"));
        List<String> summary = Files.readAllLines(new File(dir, "Shrnutí.csv").toPath(), StandardCharsets.UTF_8);
        // The summary has one header line and then one line per perfList entry, in perfList order;
        // Müller's row shows root 2.0.
        assertEquals(3, summary.size());
        assertTrue(summary.get(2).startsWith("Müllerova m.;2.0"));
        // The chart PNG is 1000 px wide, although convCanvas was never laid out in a scene in this
        // test.
        assertEquals(1000, ImageIO.read(new File(dir, "Konvergence.png")).getWidth());
        assertEquals(List.of("Soubory byly exportovány do adresáře " + dir), dialogs);
    }

    @Test
    void plotTakesValidFunctionAndRefusesUnparsable() throws Exception {
        // A valid function is stored and getFunction returns it unchanged.
        assertEquals("sin(x) + x^2", fx(() -> {
            canvas.setFunction("sin(x) + x^2");
            return canvas.getFunction();
        }));
        Exception e = assertThrows(Exception.class, () -> fx(() -> {
            canvas.setFunction("sin(x");
            return null;
        }));
        // A parse failure throws with this message prefix and leaves the previously plotted
        // function in place.
        assertTrue(e.getMessage().startsWith("Zadanou funkci se nepodařilo zparsovat."));
        assertEquals("sin(x) + x^2", canvas.getFunction()); // vykreslená funkce zůstala
        // křivka vede až k poslednímu spočtenému bodu x = 2,9 (295 px; při 0,2 bodu na pixel je úsek 5 px)
        Image plot = fx(() -> {
            canvas.setPlotResolution(0.2);
            canvas.setFunction("0.5*x");
            return canvas.snapshot(null, null);
        });
        // Column 292 lies inside the last 5-px segment that ends at 295 px, so some pixel there
        // must be clearly bluer than it is red.
        assertTrue(IntStream.range(0, 300).anyMatch(y -> plot.getPixelReader().getColor(292, y).getBlue() - plot.getPixelReader().getColor(292, y).getRed() > 0.3));
    }

    /**
     * Depth-first, pre-order search that includes the node itself, so get(0) is the first match in
     * scene-graph order; skin-internal nodes are found only after CSS has been applied.
     */
    static <T> List<T> all(Node node, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(node)) found.add(type.cast(node));
        if (node instanceof Parent) {
            for (Node child : ((Parent) node).getChildrenUnmodifiable()) found.addAll(all(child, type));
        }
        return found;
    }

    /**
     * First node of the type whose text equals text exactly; throws when none exists, so a call
     * alone also works as an assertion of presence.
     */
    static <T extends Labeled> T labeled(Parent root, Class<T> type, String text) {
        return all(root, type).stream().filter(n -> n.getText().equals(text)).findFirst().orElseThrow();
    }

    /** Zaškrtne metodu v hlavním okně a vyplní její vstupy. */
    static void tick(Parent root, String method, String... inputs) {
        // The text fields are searched under the checkbox's grandparent, which groups the method's
        // inputs; inputs are filled in traversal order.
        CheckBox check = labeled(root, CheckBox.class, method);
        check.setSelected(true);
        List<TextField> fields = all(check.getParent().getParent(), TextField.class);
        for (int i = 0; i < inputs.length; i++) fields.get(i).setText(inputs[i]);
    }

    static TextField functionField(Parent root) {
        // The main function field is recognised by its prompt text.
        return all(root, TextField.class).stream().filter(t -> "např. 4*x^3 + sin(-x)".equals(t.getPromptText())).findFirst().orElseThrow();
    }

    Parent startMainFrame(MainFrame frame) throws Exception {
        return fx(() -> {
            Stage stage = new Stage();
            frame.start(stage);
            // Applying CSS creates skins, so lookups and all() find nodes inside controls.
            stage.getScene().getRoot().applyCss();
            return stage.getScene().getRoot();
        });
    }

    @Test
    void mainWindowOffersGxToBothMethodsAndSolvesWithOneGeneratedGx() throws Exception {
        MainFrame frame = new MainFrame();
        Parent root = startMainFrame(frame);
        List<Button> gxButtons = all(root, Button.class).stream().filter(b -> b.getText().equals("g(x)")).collect(Collectors.toList());
        // Both fixed-point iteration and Steffensen get their own g(x) button.
        assertEquals(2, gxButtons.size()); // prostá iterace i Steffensenova m.
        fx(() -> {
            functionField(root).setText("x^2 - 2");
            gxButtons.get(0).fire(); // okno g(x) dvakrát otevřeno a zavřeno bez potvrzení
            gxButtons.get(0).fire();
            tick(root, "Pr. iterace", "1");
            labeled(root, Button.class, "Vyřešit").fire();
            return null;
        });
        // With no g confirmed, the solver generates one g from f as f + x, here "x^2 - 2 + x", and
        // does so once even though the window was opened twice.
        assertEquals(List.of("x^2 - 2 + x"), frame.controller.gxList);
    }

    @Test
    void gxWindowNumbersAddedRowAndHandsTypedFunctionsToSolver() throws Exception {
        MainFrame frame = new MainFrame();
        Parent root = startMainFrame(frame);
        Stage gxStage = fx(() -> {
            functionField(root).setText("sin(x) - x/2");
            labeled(root, Button.class, "g(x)").fire(); // první otevření okna g(x)
            // The g(x) window is found among the stages recorded by the closer thread, by its
            // title.
            return windows.stream().filter(w -> "Zadat iterační funkce".equals(w.getTitle())).findFirst().orElseThrow();
        });
        Parent gxRoot = gxStage.getScene().getRoot();
        fx(() -> {
            // The generated g1 = f + x is not one of the text fields, so field 0 holds g2; it
            // becomes the second gxList entry.
            all(gxRoot, TextField.class).get(0).setText("2*sin(x)");
            labeled(gxRoot, Button.class, "+").fire();
            // The "+" button must have added a row labelled exactly "g3(x) = ".
            labeled(gxRoot, Labeled.class, "g3(x) = ");
            all(gxRoot, TextField.class).get(1).setText("(x + 2*sin(x))/2");
            labeled(gxRoot, Button.class, "Potvrdit").fire();
            return null;
        });
        // The minimum height grows by 40 px per row: 140 + 40 × 3 = 260 for three rows.
        assertEquals(140 + 40 * 3, gxStage.getMinHeight()); // g1, g2 a g3: místo i pro "Potvrdit"
        assertEquals(List.of("sin(x) - x/2 + x", "2*sin(x)", "(x + 2*sin(x))/2"), frame.controller.gxList);
    }

    @Test
    @SuppressWarnings("unchecked")
    void mainWindowDrawsOnlyResultsThatBelongToPlottedFunction() throws Exception {
        MainFrame frame = new MainFrame();
        Parent root = startMainFrame(frame);
        TabPane tabs = all(root, TabPane.class).get(0);
        FunctionPlotCanvas plot = all(root, FunctionPlotCanvas.class).get(0);
        fx(() -> {
            functionField(root).setText("x^2 - 2");
            tick(root, "Bisekce", "0", "3");
            labeled(root, Button.class, "Vyřešit").fire();
            // záložka Laguerre bez polynomu: nad grafem nezůstane iterace bisekce
            tabs.getSelectionModel().select(tabs.getTabs().stream().filter(t -> t.getText().equals("Laguerre")).findFirst().orElseThrow());
            return null;
        });
        // -1 means the plot has no selected table, so no bisection iteration stays drawn.
        assertEquals(-1, plot.selectedTable);
        fx(() -> {
            // The examples combo box is the one offering "sin(x)"; choosing the polynomial example
            // sets the polynomial that Laguerre needs.
            ComboBox<String> examples = all(root, ComboBox.class).stream().filter(c -> c.getItems().contains("sin(x)")).findFirst().orElseThrow();
            examples.getSelectionModel().select("x^2 - 2*x - 2");
            tick(root, "Laguerre", "0");
            labeled(root, Button.class, "Vyřešit").fire();
            examples.getSelectionModel().select("sin(x)"); // polynom zrušen, výsledky Laguerra k sin(x) nepatří
            TableView<?> lagTable = (TableView<?>) ((AnchorPane) tabs.getSelectionModel().getSelectedItem().getContent()).getChildren().get(0);
            lagTable.getSelectionModel().select(0);
            return null;
        });
        // Selecting a Laguerre row while sin(x) is plotted must give only this one dialog.
        assertEquals(List.of("Vykreslená funkce není shodná s tou, ke které patří tyto výpočty."), dialogs);
    }

    @Test
    void badInputIsReportedNotSolved() throws Exception {
        // Bad numeric input propagates out of fx as an IllegalArgumentException or a subclass of
        // it.
        assertThrows(IllegalArgumentException.class, () -> solve("x^2 - 2", Map.of("Newton", "abc")));
        // selhání jedné metody ostatní nezastaví, ale uživatel se o něm dozví
        solve("x^2 - 2", Map.of("Bisekce", "2 3", "Newton", "1"));
        assertEquals(List.of("Newtonova m."), controller.perfList.stream().map(MethodPerformance::getMethod).collect(Collectors.toList()));
        assertTrue(bisec.getItems().isEmpty());
        assertTrue(dialogs.get(0).contains("M. bisekce - Funkční hodnoty hraničních bodů musí mít opačná znaménka."));
        solve("", Map.of("Newton", "1"));
        // Index 1, because the bisection dialog from the previous solve is still in the list.
        assertEquals("Není zadána žádná funkce!", dialogs.get(1));
    }
}
