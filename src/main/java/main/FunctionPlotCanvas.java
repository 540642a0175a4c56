package main;

import java.text.DecimalFormat;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.paint.Color;

import org.mariuszgromada.math.mxparser.Argument;
import org.mariuszgromada.math.mxparser.Expression;

import source.ComplexNumber;

/**
 * A Canvas for drawing grid, function and iteration/iterations of selected
 * iterative function method.
 */
public class FunctionPlotCanvas extends Canvas {

    // ----------------------------------------------------------------------------------
    // Fields for calculation of the drawing of the function
    // ----------------------------------------------------------------------------------
    double[] xView;
    /**
     * Visible range as {min, max} in graph units, like xView. Zoom, resize and reset change the
     * arrays in place.
     */
    double[] yView;
    /**
     * The canvas row of the x-axis, in pixels from the top, i.e. where y = 0. It may lie outside
     * the canvas.
     */
    double xAxis;
    /**
     * The canvas column of the y-axis, i.e. where x = 0. It may lie outside the canvas.
     */
    double yAxis;
    double widthUnit; // Width of one unit on the x-axis
    double heightUnit; // Height of one unit on the y-axis
    UnitCoefficient widthUnitCoeff;
    UnitCoefficient heightUnitCoeff;
    boolean firstStart = true; // True until the canvas is resized for the first time
    // ----------------------------------------------------------------------------------
    // Fields for drawing of the function
    // ----------------------------------------------------------------------------------
    String function; // "f(x)"
    /**
     * {x, f(x)} pairs in graph units, refilled on every repaint while a function is set.
     */
    ObservableList<double[]> functionPoints = FXCollections.observableArrayList();
    double plotResolution;
    Argument xArg;
    private Expression e;
    private Expression eg;
    // ----------------------------------------------------------------------------------
    // Fields for storing parameter values to draw an iteration.
    // ----------------------------------------------------------------------------------
    int selectedTable = 0;
    /**
     * -1 while no iteration row is selected; repaint then draws only the grid and the function.
     */
    int rowIndex = -1;
    //<editor-fold defaultstate="collapsed" desc="Fields for drawing Bisection iteration">
    double biA;
    double biFa;
    double biB;
    double biFb;
    double biM;
    double biFm;
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="Fields for drawing Regula Falsi iteration">
    double rfA;
    double rfFa;
    double rfB;
    double rfFb;
    double rfM;
    double rfFm;
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="Fields for drawing Newton iteration">
    double newx0;
    double newFx0;
    double newxip1;
    double newFxip1;
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="Fields for drawing Secant iteration">
    double secx0;
    double secFx0;
    double secx1;
    double secFx1;
    double secxip1;
    double secFxip1;
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="Fields for drawing Fixed Point Iteration">
    double fpix0;
    double fpiFx0;
    double fpixip1;
    double fpiFxip1;
    String fpiGx;
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="Fields for drawing Steffensen iteration">
    double stefx0;
    double stefFx0;
    double stefgx0;
    double stefFgx0;
    double stefggx0;
    double stefFggx0;
    double stefxip1;
    double stefFxip1;
    String stefGx;
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="Fields for drawing Muller iteration">
    double mulx0;
    double mulFx0;
    double mulx1;
    double mulFx1;
    double mulx2;
    double mulFx2;
    double mulXip1;
    double mulFxip1;
    String mulMx;
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="Fields for drawing Maehly iteration">
    double maex0;
    double maeFx0;
    double maexip1;
    double maeFxip1;
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="Fields for drawing Laguerre iteration">
    ComplexNumber lagx0;
    ComplexNumber lagxip1;
    double lagFx0;
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="Fields for drawing Newton for polynomials iteration">
    double newPolyx0;
    double newPolyFx0;
    double newPolyxip1;
    String newPolyRedFunc;
    //</editor-fold>
    ObservableList<double[]> gxPoints;

    /**
     * The default is 50 px per unit, centred on the origin: 600 x 400 gives xView {-6, 6} and
     * yView {-4, 4}. widthUnit and heightUnit are recomputed from the view on every repaint, so
     * these values only seed the first view.
     */
    public FunctionPlotCanvas(int width, int height) {
        super(width, height);
        widthUnit = 50;
        heightUnit = 50;
        // The default view is centered on the origin
        double hUnitCount = getWidth() / widthUnit;
        double vUnitCount = getHeight() / heightUnit;
        xView = new double[]{-hUnitCount / 2, hUnitCount / 2};
        yView = new double[]{-vUnitCount / 2, vUnitCount / 2};
        widthUnitCoeff = new UnitCoefficient();
        heightUnitCoeff = new UnitCoefficient();
        plotResolution = 1;
    }

    //------------------ Methods required for resizing the canvas! ----------------
    @Override
    public double minHeight(double width) {
        return 64;
    }

    @Override
    public double maxHeight(double width) {
        return 1000;
    }

    @Override
    public double prefHeight(double width) {
        // The preferred height is the minimum, so the parent layout decides how much taller it
        // grows.
        return minHeight(width);
    }

    @Override
    public double minWidth(double height) {
        return 300;
    }

    @Override
    public double maxWidth(double height) {
        return 10000;
    }

    /**
     * A JavaFX Canvas is not resizable by default. Returning true lets layout panes call resize,
     * and the min, max and pref sizes above bound it.
     */
    @Override
    public boolean isResizable() {
        return true;
    }

    @Override
    public void resize(double width, double height) {
        // adjustViewsDuringResize reads the old size through super.getWidth(), so it must run
        // before the new size is set; in the other order the size difference would always be zero.
        adjustViewsDuringResize(width, height); // Adjusts the xView and yView
        super.setWidth(width);
        super.setHeight(height);
        repaint();
    }
    //--------------------------------------------------------------------------------

    public void repaint() {
        // The order is: clear, recompute the mapping from the current size and view, grid,
        // function, then the selected iteration on top. Zoom, resize and the view setters change
        // the view or size without recomputing units, so recalculate must come before any drawing.
        GraphicsContext gc = super.getGraphicsContext2D();
        gc.clearRect(0, 0, getWidth(), getHeight());
        recalculate();
        drawGrid(gc);
        if (function != null) {
            recalculateFunction();
            drawFunction(gc);
        }
        // rowIndex -1 means no row is selected. selectedTable picks the method, and a value
        // outside 0..9 draws no iteration.
        if (rowIndex != -1) {
            switch (selectedTable) {
                case 0:
                    drawBisectionIteration(gc);
                    break;
                case 1:
                    drawRegulaFalsiIteration(gc);
                    break;
                case 2:
                    drawNewtonIteration(gc);
                    break;
                case 3:
                    drawSecantIteration(gc);
                    break;
                case 4:
                    drawFPIIteration(gc);
                    break;
                case 5:
                    drawSteffIteration(gc);
                    break;
                case 6:
                    drawMulIteration(gc);
                    break;
                case 7:
                    drawMaeIteration(gc);
                    break;
                case 8:
                    drawLagIteration(gc);
                    break;
                case 9:
                    drawNewPolyIteration(gc);
                    break;
            }
        }
    }

    /**
     * Samples f across the visible x range at plotResolution samples per pixel. Example: 600 px at
     * resolution 1 over a span of 12 gives a step of 0.02 and about 601 samples. Accumulated
     * rounding in i can keep or drop the last sample.
     */
    public void recalculateFunction() {
        functionPoints.clear();
        int numberOfPoints = (int) (getWidth() * plotResolution);
        double xAxisStep = (xView[1] - xView[0]) / numberOfPoints;
        for (double i = xView[0]; i <= xView[1]; i += xAxisStep) {
            double newValue = f(i); // Function calculation
            functionPoints.add(new double[]{i, newValue});
        }

    }

    /**
     * Joins consecutive samples with straight segments in canvas pixels. It needs at least two
     * samples. The loop runs up to size inclusive, so the last pair is drawn without reading past
     * the end.
     */
    private void drawFunction(GraphicsContext g) {
        g.setStroke(Color.BLUE);
        double[] prevPoint = functionPoints.get(0);
        double[] currPoint = functionPoints.get(1);
        for (int i = 2; i <= functionPoints.size(); i++) {
            double prevX = prevPoint[0] * widthUnit + yAxis;
            double prevY = xAxis - prevPoint[1] * heightUnit;
            double currX = currPoint[0] * widthUnit + yAxis;
            double currY = xAxis - currPoint[1] * heightUnit;
            g.strokeLine(prevX, prevY, currX, currY);
            prevPoint = currPoint;
            if (i < functionPoints.size()) currPoint = functionPoints.get(i);
        }
    }

    public void recalculate() {
        recalculate(xView, yView);
    }

    /**
     * Derives the pixel mapping from the view. widthUnit and heightUnit are pixels per graph unit.
     * xAxis is the canvas row where y = 0 and yAxis the canvas column where x = 0, so a graph
     * point (x, y) lands at (x * widthUnit + yAxis, xAxis - y * heightUnit). Example: a 600 x 400
     * canvas with xView {-6, 6} and yView {-4, 4} gives 50 px per unit, xAxis 200 and yAxis 300.
     * The arrays are stored by reference.
     */
    public void recalculate(double[] newXView, double[] newYView) {
        xView = newXView;
        yView = newYView;
        widthUnit = getWidth() / (xView[1] - xView[0]);
        heightUnit = getHeight() / (yView[1] - yView[0]);
        xAxis = yView[1] * heightUnit;
        yAxis = (xView[0] * widthUnit) * -1;
    }

    //<editor-fold defaultstate="collapsed" desc="Methods for drawing the grid">
    private void drawGrid(GraphicsContext g) {
        // One grid step converted to pixels.
        double widthTileSize = widthUnit * widthUnitCoeff.getValue();
        double heightTileSize = heightUnit * heightUnitCoeff.getValue();
        // Format of the grid labels
        DecimalFormat df = new DecimalFormat("#.########");
        // Drawing of vertical grid lines from y-axis to right
        int i = 1;
        // Lines are counted outward from the y-axis, so labels are exact multiples of the step.
        // When the axis is left of the canvas, yAxis is negative: the loop still starts at the
        // axis, and the x > 0 test skips lines that fall left of the canvas. The iteration count
        // grows with that distance.
        for (; i * widthTileSize < getWidth() - yAxis; i++) {
            int x = (int) (yAxis + i * widthTileSize);
            if (x > 0) { // Some are not visible in our canvas View
                g.setStroke(Color.LIGHTGRAY);
                g.strokeLine(snap(x), 0, snap(x), getHeight());

                g.setStroke(Color.DARKGRAY);
                String label = df.format(i * widthUnitCoeff.getValue());
                double labely;
                // Labels sit 13 px below the x-axis. They are pinned to the top when the axis is
                // above the canvas, and to the bottom when the axis is below it or within 13 px of
                // the bottom edge.
                if (xAxis < 0) {
                    labely = 13;
                } else if (xAxis > getHeight() - 13) {
                    labely = getHeight() - 3;
                } else {
                    labely = xAxis + 13;
                }
                g.strokeText(label, x + 3, labely);
            }
        }
        // Drawing of vertical grid lines from y-axis to left
        for (i = 1; i * widthTileSize < yAxis; i++) {
            int x = (int) (yAxis - i * widthTileSize);
            if (x < getWidth()) { // Some are not visible in our canvas View
                g.setStroke(Color.LIGHTGRAY);
                g.strokeLine(snap(x), 0, snap(x), getHeight());

                g.setStroke(Color.DARKGRAY);
                String label = df.format(-i * widthUnitCoeff.getValue());
                double labely;
                if (xAxis < 0) {
                    labely = 13;
                } else if (xAxis > getHeight() - 13) {
                    labely = getHeight() - 3;
                } else {
                    labely = xAxis + 13;
                }
                g.strokeText(label, x + 3, labely);
            }
        }
        // Drawing of horizontal grid lines from x-axis to up
        for (i = 1; i * heightTileSize < xAxis; i++) {
            int y = (int) (xAxis - i * heightTileSize);
            if (y < getHeight()) { // Some are not visible in our canvas View
                g.setStroke(Color.LIGHTGRAY);
                g.strokeLine(0, snap(y), getWidth(), snap(y));

                g.setStroke(Color.DARKGRAY);
                String label = df.format(i * heightUnitCoeff.getValue());
                double labelx;
                // Labels sit 3 px right of the y-axis. They are pinned to the left edge when the
                // axis is off to the left, and kept 13 px from the right edge when the axis is
                // near or past it.
                if (yAxis < 0) {
                    labelx = 3;
                } else if (yAxis > getWidth() - 13) {
                    labelx = getWidth() - 13;
                } else {
                    labelx = yAxis + 3;
                }
                g.strokeText(label, labelx, y - 3);
            }
        }
        // Drawing of horizontal grid lines from x-axis to down
        for (i = 1; i * heightTileSize < getHeight() - xAxis; i++) {
            int y = (int) (xAxis + i * heightTileSize);
            if (y > 0) { // Some are not visible in our canvas View
                g.setStroke(Color.LIGHTGRAY);
                g.strokeLine(0, snap(y), getWidth(), snap(y));

                g.setStroke(Color.DARKGRAY);
                String label = df.format(-i * heightUnitCoeff.getValue());
                double labelx;
                if (yAxis < 0) {
                    labelx = 3;
                } else if (yAxis > getWidth() - 13) {
                    labelx = getWidth() - 13;
                } else {
                    labelx = yAxis + 3;
                }
                g.strokeText(label, labelx, y - 3);
            }
        }

        // Dasharray could be used to make the axes dotted.
        // Vynesení x osy
        g.setStroke(Color.BLACK);
        // The axes are drawn after the grid so they lie on top of it. An axis whose row or column
        // is outside the canvas simply does not show.
        g.strokeLine(0, snap(xAxis), snap(getWidth()), snap(xAxis));
        g.strokeText("x", getWidth() - 10, xAxis - 6);

        // Vynesení y osy
        g.strokeLine(snap(yAxis), 0, snap(yAxis), snap(getHeight()));
        g.strokeText("y", yAxis + 3, 10);
    }

    /**
     * Provides X View.
     *
     * @return X View (There are two values in the array - min and max. The
     * values are in the graph units.)
     */
    public double[] getxView() {
        // This is the live array, so zoom, resize and reset changes show through it, and writing
        // into it moves the view.
        return xView;
    }

    /**
     * Provides Y View.
     *
     * @return Y View (There are two values in the array - min and max. The
     * values are in the graph units.)
     */
    public double[] getyView() {
        return yView;
    }

    /**
     * Sets X View. Current X coordinates of the graph are discarded.
     *
     * @param xView Array with X coordinates that should be used in the graph.
     */
    public void setxView(double[] xView) {
        // Stored without copying. It takes effect at the next repaint, which recomputes the units.
        this.xView = xView;
    }

    /**
     * Sets Y View. Current Y coordinates of the graph are discarded.
     *
     * @param yView Array with Y coordinates that should be used in the graph.
     */
    public void setyView(double[] yView) {
        this.yView = yView;
    }

    public double getWidthUnit() {
        return widthUnit;
    }

    public double getHeightUnit() {
        return heightUnit;
    }

    /**
     * Adjust xView and yView so that the zoom levels are preserved. Called when
     * window is resized. On the first resize the midpoint stays in the middle.
     *
     * @param width New width.
     * @param height New height.
     */
    private void adjustViewsDuringResize(double width, double height) {
        double wDiff = width - super.getWidth();
        double hDiff = height - super.getHeight();

        double wDiffUnit = wDiff / widthUnit;
        double hDiffUnit = hDiff / heightUnit;

        // After the first resize only the max edges move, so the left and bottom edges stay put
        // and pixels per unit stay the same. Example: at 50 px per unit, widening by 100 px adds 2
        // units and {-6, 6} becomes {-6, 8}. The first resize replaces the construction size with
        // the laid-out size and splits the difference instead, so {-6, 6} becomes {-7, 7} and the
        // origin stays centred.
        if (!firstStart) {
            xView[1] += wDiffUnit;
            yView[1] += hDiffUnit;
        } else {
            xView[0] -= wDiffUnit / 2;
            xView[1] += wDiffUnit / 2;
            yView[0] -= hDiffUnit / 2;
            yView[1] += hDiffUnit / 2;
            firstStart = false;
        }
    }

    /**
     * The main zoom in method - for drawing.
     *
     * @param x X coordinate of center of the zoom.
     * @param y Y coordinate of center of the zoom.
     * @param isCtrlDown Determines if Ctrl key is pressed.
     * @param isAltDown Determines if Alt key is pressed.
     */
    public void zoomIn(double x, double y, boolean isCtrlDown, boolean isAltDown) {
        // The edges move toward the cursor in proportion to its position, so the graph point under
        // the cursor stays exactly where it was while the x span shrinks by one grid step.
        // Example: cursor at a quarter of the width with a step of 1 moves the left edge by +0.25
        // and the right edge by -0.75. yRatio counts from the top, so it drives yView[1], and
        // screenRatio scales the vertical step by height / width.
        double xRatio = x / getWidth();
        double yRatio = y / getHeight();
        double screenRatio = getHeight() / getWidth();

        // Alt keeps the x range unchanged, Ctrl keeps the y range unchanged.
        if (!isAltDown) {
            xView[0] = xView[0] + xRatio * widthUnitCoeff.getValue();
            xView[1] = xView[1] - (1 - xRatio) * widthUnitCoeff.getValue();
        }
        if (!isCtrlDown) {
            yView[0] = yView[0] + (1 - yRatio) * screenRatio * heightUnitCoeff.getValue();
            yView[1] = yView[1] - (yRatio) * screenRatio * heightUnitCoeff.getValue();
        }
        // The tile size in pixels is size / (span / step). Above 80 px the step moves one place
        // down the 1-2-5 sequence. Example: 600 px over a span of 6 with step 1 gives 100 px
        // tiles, so the step becomes 0.5 and tiles drop to 50 px. With the 40 px limit in zoomOut,
        // tiles stay roughly between 40 and 80 px, and at most one step change happens per call.
        if ((getWidth() / ((xView[1] - xView[0]) / widthUnitCoeff.getValue())) > 80) {
            widthUnitCoeff.previousValue();
        }
        if ((getHeight() / ((yView[1] - yView[0]) / heightUnitCoeff.getValue())) > 80) {
            heightUnitCoeff.previousValue();
        }
        repaint();
    }

    // ------------------------------------------------------------------------------

    /**
     * The main zoom out method - for drawing.
     *
     * @param x X coordinate of center of the zoom.
     * @param y Y coordinate of center of the zoom.
     * @param isCtrlDown Determines if Ctrl key is pressed.
     * @param isAltDown Determines if Alt key is pressed.
     */
    public void zoomOut(double x, double y, boolean isCtrlDown, boolean isAltDown) {
        double xRatio = x / getWidth();
        double yRatio = y / getHeight();
        double screenRatio = getHeight() / getWidth();

        if (!isAltDown) {
            xView[0] = xView[0] - xRatio * widthUnitCoeff.getValue();
            xView[1] = xView[1] + (1 - xRatio) * widthUnitCoeff.getValue();
        }
        if (!isCtrlDown) {
            yView[0] = yView[0] - (1 - yRatio) * screenRatio * heightUnitCoeff.getValue();
            yView[1] = yView[1] + (yRatio) * screenRatio * heightUnitCoeff.getValue();
        }
        // This mirrors zoomIn: the span grows by one step, the point under the cursor stays fixed,
        // and below 40 px per tile the step moves up.
        if (getWidth() / ((xView[1] - xView[0]) / widthUnitCoeff.getValue()) < 40) {
            widthUnitCoeff.nextValue();
        }
        if (getHeight() / ((yView[1] - yView[0]) / heightUnitCoeff.getValue()) < 40) {
            heightUnitCoeff.nextValue();
        }
        repaint();
    }

    /**
     * Resets the zoom to the default values.
     */
    public void resetView() {
        // Uses the same 50 px per unit as the constructor. The arrays are changed in place, so
        // anyone holding the result of getxView or getyView sees the reset.
        double widthCount = getWidth() / 50;
        double heightCount = getHeight() / 50;
        xView[0] = -widthCount / 2;
        xView[1] = widthCount / 2;
        yView[0] = -heightCount / 2;
        yView[1] = heightCount / 2;
        widthUnitCoeff.resetValue();
        heightUnitCoeff.resetValue();
        repaint();
    }

    /**
     * Truncates the value to whole pixels and moves it to the middle of the
     * pixel (.5).
     *
     * @param i Value to snap.
     * @return Snapped value.
     */
    private double snap(double i) {
        // A 1 px line on a whole coordinate spreads over two pixels; on the .5 it fills exactly
        // one. The cast truncates toward zero: snap(12.7) = 12.5 and snap(-0.3) = 0.5.
        return (int) i + 0.5;
    }
    // ------------------------------------------------------------------------------
    // END OF DRAWING GRID METHODS
    // ------------------------------------------------------------------------------
    //</editor-fold>

    /**
     * Keeps track of which table/method is currently selected.
     *
     * @param selectedTable Method index.
     */
    public void setSelectedTable(int selectedTable) {
        this.selectedTable = selectedTable;
        repaint();
    }
    // ------------- Methods for drawing a function f(x) in the grid ----------------

    /**
     * Sets function to draw.
     *
     * @param function String with the mXparser expression for the function.
     * @throws java.lang.Exception The exception is thrown when function cannot
     * be parsed by the mXparser library.
     */
    public void setFunction(String function) throws Exception {
        // A new Argument replaces xArg. Expressions for g(x) built by the set...ItSelected methods
        // bind to whichever Argument is current. Because rowIndex is reset below, no g(x) drawing
        // happens until one of those methods rebuilds eg against this Argument.
        Argument newXArg = new Argument("x", 0);
        Expression newE = new Expression(function, newXArg); // f(x); an invalid function keeps the plotted one
        if (!newE.checkSyntax()) {
            // The user-facing message is in Czech and ends with the parser's own error text.
            throw new Exception("Zadanou funkci se nepodařilo zparsovat."
                    + "\nZkontrolujte, zda funkce neobsahuje překlepy v názvech funkcí,"
                    + "\nnebo že násobení je vyjádřeno explicitně symbolem '*' ('2*x').\n\n"
                    + "Chybové hlášení:\n" + newE.getErrorMessage());
        }
        if (this.function != null && !this.function.equals(function)) {
            selectedTable = -1;
        }
        this.function = function;
        xArg = newXArg;
        e = newE;
        rowIndex = -1; // Unselect the iteration
        selectedTable = 0;
        repaint();
    }

    public String getFunction() {
        return function;
    }

    /**
     * Samples per canvas pixel, used for both f and g(x); 0.5 samples every other pixel column.
     */
    public void setPlotResolution(double plotResolution) {
        this.plotResolution = plotResolution;
        repaint();
    }

    // ------------------------------------------------------------------------------
    // ---------------- Drawing of methods' iterations methods ----------------------
    // ------------------------------------------------------------------------------
    //<editor-fold defaultstate="collapsed" desc="Bisection iteration drawing">  
    /**
     * Draws a bisection iteration determined by the parameters. Redraws.
     *
     * @param rowIndex Index of the row that has been selected. Starts from 0.
     * @param a Parameter a of the iteration.
     * @param b Parameter b of the iteration.
     * @param m Parameter m of the iteration.
     * @param fm Parameter f(m) of the iteration.
     */
    public void setBisectionItSelected(int rowIndex, double a, double b, double m, double fm) {
        this.rowIndex = rowIndex;
        biA = a;
        // f(a) and f(b) are evaluated here from the current function, while f(m) is taken from the
        // caller.
        biFa = f(a);
        biB = b;
        biFb = f(b);
        biM = m;
        biFm = fm;
        repaint();
    }

    private void drawBisectionIteration(GraphicsContext g) {
        double aPointX = biA * widthUnit + yAxis;
        double faPointX = aPointX;
        double aPointY = xAxis;
        double faPointY = xAxis - (biFa * heightUnit);

        double bPointX = biB * widthUnit + yAxis;
        double fbPointX = bPointX;
        double bPointY = xAxis;
        double fbPointY = xAxis - (biFb * heightUnit);

        double mPointX = biM * widthUnit + yAxis;
        double fmPointX = mPointX;
        double mPointY = xAxis;
        double fmPointY = xAxis - (biFm * heightUnit);

        // Drawing f(m) and m on x-axis
        if (mPointX > 0 && mPointX < getWidth()) {
            g.setStroke(Color.GREEN);
            g.setLineWidth(2);
            g.strokeLine(mPointX, mPointY, fmPointX, fmPointY);
            g.strokeOval(fmPointX - 2, fmPointY - 2, 4, 4);
        }

        // Drawing f(a) and a on x-axis, f(b) and b on x-axis
        if (biFa * biFm < 0) {
            // a is an update
            if (aPointX > 0 && aPointX < getWidth()) {
                g.setStroke(Color.DARKBLUE);
                g.strokeLine(aPointX, aPointY, faPointX, faPointY);
                g.strokeOval(faPointX - 2, faPointY - 2, 4, 4);
            }
            // b is old (until next iteration)
            if (bPointX > 0 && bPointX < getWidth()) {
                g.setStroke(Color.RED);
                g.strokeLine(bPointX, bPointY, fbPointX, fbPointY);
                g.strokeOval(fbPointX - 2, fbPointY - 2, 4, 4);
            }
        } else {
            // a is old (until next iteration)
            if (aPointX > 0 && aPointX < getWidth()) {
                g.setStroke(Color.RED);
                g.strokeLine(aPointX, aPointY, faPointX, faPointY);
                g.strokeOval(faPointX - 2, faPointY - 1.5, 4, 4);
            }
            // b is an update
            if (bPointX > 0 && bPointX < getWidth()) {
                g.setStroke(Color.DARKBLUE);
                g.strokeLine(bPointX, bPointY, fbPointX, fbPointY);
                g.strokeOval(fbPointX - 2, fbPointY - 2, 4, 4);
            }
        }
        g.setLineWidth(1);
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Regula Falsi iteration drawing"> 
    /**
     * Draws a Regula Falsi iteration determined by the parameters. Redraws.
     *
     * @param rowIndex Index of the row that has been selected. Starts from 0.
     * @param a Parameter a of the iteration.
     * @param b Parameter b of the iteration.
     * @param m Parameter m of the iteration.
     * @param fm Parameter f(m) of the iteration.
     */
    public void setRegulaFalsiItSelected(int rowIndex, double a, double b, double m, double fm) {
        this.rowIndex = rowIndex;
        rfA = a;
        rfFa = f(a);
        rfB = b;
        rfFb = f(b);
        rfM = m;
        rfFm = fm;
        repaint();
    }

    private void drawRegulaFalsiIteration(GraphicsContext g) {
        double aPointX = rfA * widthUnit + yAxis;
        double faPointX = aPointX;
        double aPointY = xAxis;
        double faPointY = xAxis - (rfFa * heightUnit);

        double bPointX = rfB * widthUnit + yAxis;
        double fbPointX = bPointX;
        double bPointY = xAxis;
        double fbPointY = xAxis - (rfFb * heightUnit);

        double mPointX = rfM * widthUnit + yAxis;
        double fmPointX = mPointX;
        double mPointY = xAxis;
        double fmPointY = xAxis - (rfFm * heightUnit);

        // Drawing the secant line through f(a) and f(b)
        if (!(aPointX > getWidth()) && !(bPointX < 0)) {
            g.setLineWidth(2);
            g.setStroke(Color.GREEN);
            g.strokeLine(faPointX, faPointY, fbPointX, fbPointY);
            g.strokeOval(mPointX - 2, mPointY - 2, 4, 4);

            g.strokeLine(mPointX, mPointY, fmPointX, fmPointY);
            g.strokeOval(fmPointX - 2, fmPointY - 2, 4, 4);
        }

        // Same colour rule as bisection, using the sign of f(a) * f(m).
        if (rfFa * rfFm < 0) {
            // a is an update
            if (aPointX > 0 && aPointX < getWidth()) {
                g.setStroke(Color.DARKBLUE);
                g.strokeLine(aPointX, aPointY, faPointX, faPointY);
                g.strokeOval(faPointX - 2, faPointY - 2, 4, 4);
            }
            // b is old (until next iteration)
            if (bPointX > 0 && bPointX < getWidth()) {
                g.setStroke(Color.RED);
                g.strokeLine(bPointX, bPointY, fbPointX, fbPointY);
                g.strokeOval(fbPointX - 2, fbPointY - 2, 4, 4);
            }
        } else {
            // a is old (until next iteration)
            if (aPointX > 0 && aPointX < getWidth()) {
                g.setStroke(Color.RED);
                g.strokeLine(aPointX, aPointY, faPointX, faPointY);
                g.strokeOval(faPointX - 2, faPointY - 1.5, 4, 4);
            }
            // b is an update
            if (bPointX > 0 && bPointX < getWidth()) {
                g.setStroke(Color.DARKBLUE);
                g.strokeLine(bPointX, bPointY, fbPointX, fbPointY);
                g.strokeOval(fbPointX - 2, fbPointY - 2, 4, 4);
            }
        }
        g.setLineWidth(1);
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Newton's method iteration drawing"> 
    /**
     * Draws a Newton iteration determined by the parameters. Redraws.
     *
     * @param rowIndex Index of the row that has been selected. Starts from 0.
     * @param x0 Parameter x0 of the iteration.
     * @param xip1 Parameter x(i+1) of the iteration.
     */
    public void setNewtonItSelected(int rowIndex, double x0, double xip1) {
        this.rowIndex = rowIndex;
        newx0 = x0;
        newFx0 = f(x0);
        newxip1 = xip1;
        newFxip1 = f(xip1);
        repaint();
    }

    private void drawNewtonIteration(GraphicsContext g) {
        double x0PointX = newx0 * widthUnit + yAxis;
        double fx0PointX = x0PointX;
        double x0PointY = xAxis;
        double fx0PointY = xAxis - (newFx0 * heightUnit);

        double xip1PointX = newxip1 * widthUnit + yAxis;
        double xip1PointY = xAxis;

        // Drawn when x0 or x(i+1) is visible. The green line runs from (x0, f(x0)) to x(i+1) on
        // the x-axis.
        if ((x0PointX > 0 && x0PointX < getWidth()) || (xip1PointX > 0 && xip1PointX < getWidth())) {
            g.setLineWidth(2);
            g.setStroke(Color.LIGHTGREEN);
            g.strokeLine(x0PointX, x0PointY, fx0PointX, fx0PointY);
            g.strokeOval(x0PointX - 2, x0PointY - 2, 4, 4);
            g.setStroke(Color.GREEN);
            g.strokeLine(fx0PointX, fx0PointY, xip1PointX, xip1PointY);
            g.strokeOval(fx0PointX - 2, fx0PointY - 2, 4, 4);
            g.strokeOval(xip1PointX - 2, xip1PointY - 2, 4, 4);
        }
        g.setLineWidth(1);
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Secant method iteration drawing">  
    /**
     * Draws a Secant iteration determined by the parameters. Redraws.
     *
     * @param rowIndex Index of the row that has been selected. Starts from 0.
     * @param x0 Parameter x0 of the iteration.
     * @param x1 Parameter x1 the iteration.
     * @param xip1 Parameter x(i+1) of the iteration.
     */
    public void setSecantItSelected(int rowIndex, double x0, double x1, double xip1) {
        this.rowIndex = rowIndex;
        secx0 = x0;
        secFx0 = f(x0);
        secx1 = x1;
        secFx1 = f(x1);
        secxip1 = xip1;
        secFxip1 = f(xip1);
        repaint();
    }

    private void drawSecantIteration(GraphicsContext g) {
        double x0PointX = secx0 * widthUnit + yAxis;
        double fx0PointX = x0PointX;
        double x0PointY = xAxis;
        double fx0PointY = xAxis - (secFx0 * heightUnit);

        double x1PointX = secx1 * widthUnit + yAxis;
        double fx1PointX = x1PointX;
        double x1PointY = xAxis;
        double fx1PointY = xAxis - (secFx1 * heightUnit);

        double xip1PointX = secxip1 * widthUnit + yAxis;
        double xip1PointY = xAxis;

        // The green lines pass through f(x0) and f(x1) and then on to x(i+1) on the axis. Only x0
        // and x(i+1) decide whether anything is drawn.
        if ((x0PointX > 0 && x0PointX < getWidth()) || (xip1PointX > 0 && xip1PointX < getWidth())) {
            g.setLineWidth(2);
            g.setStroke(Color.LIGHTCORAL);
            g.strokeLine(x0PointX, x0PointY, fx0PointX, fx0PointY);
            g.strokeOval(x0PointX - 2, x0PointY - 2, 4, 4);
            g.setStroke(Color.LIGHTBLUE);
            g.strokeLine(x1PointX, x1PointY, fx1PointX, fx1PointY);
            g.strokeOval(x1PointX - 2, x1PointY - 2, 4, 4);
            g.setStroke(Color.GREEN);
            g.strokeLine(fx0PointX, fx0PointY, fx1PointX, fx1PointY);
            g.strokeLine(fx1PointX, fx1PointY, xip1PointX, xip1PointY);
            g.strokeOval(fx0PointX - 2, fx0PointY - 2, 4, 4);
            g.strokeOval(fx1PointX - 2, fx1PointY - 2, 4, 4);
            g.strokeOval(xip1PointX - 2, xip1PointY - 2, 4, 4);
        }
        g.setLineWidth(1);
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Fixed Point Iteration drawing"> 
    /**
     * Draws a Fixed Point iteration determined by the parameters. Redraws.
     *
     * @param rowIndex Index of the row that has been selected. Starts from 0.
     * @param x0 Parameter x0 of the iteration.
     * @param xip1 Parameter x(i+1) of the iteration.
     * @param gx Function g(x) defined in the mXparser notation.
     */
    public void setFPIItSelected(int rowIndex, double x0, double xip1, String gx) {
        // eg is rebuilt on every selection because it binds to the current xArg, and the same
        // field is reused by Steffensen, Muller and Newton for polynomials. fpiFx0 holds g(x0),
        // not f(x0).
        eg = new Expression(gx, xArg);
        this.rowIndex = rowIndex;
        fpix0 = x0;
        fpiFx0 = g(x0);
        fpixip1 = xip1;
        fpiGx = gx;
        repaint();
    }

    private void drawFPIIteration(GraphicsContext g) {
        drawGx(g, true);

        double x0PointX = fpix0 * widthUnit + yAxis;
        double fx0PointX = x0PointX;
        double x0PointY = xAxis;
        double fx0PointY = xAxis - (fpiFx0 * heightUnit);

        double xip1PointX = fpixip1 * widthUnit + yAxis;
        // x(i+1) is plotted at height x(i+1), so this point lies on y = x. The segment from (x0,
        // g(x0)) therefore ends on the diagonal, and the final oval repeats x(i+1) on the x-axis.
        double xip1PointY = xAxis - (fpixip1 * heightUnit);

        g.setLineWidth(2);
        g.setStroke(Color.LIGHTGREEN);
        g.strokeLine(x0PointX, x0PointY, fx0PointX, fx0PointY);
        g.strokeLine(fx0PointX, fx0PointY, xip1PointX, xip1PointY);
        g.strokeOval(fx0PointX - 2, fx0PointY - 2, 4, 4);
        g.setStroke(Color.GREEN);
        g.strokeOval(xip1PointX - 2, xip1PointY - 2, 4, 4);
        g.strokeOval(xip1PointX - 2, xAxis - 2, 4, 4);
        g.setLineWidth(1);
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Steffensen's method iteration drawing"> 
    /**
     * Draws a Steffensen iteration determined by the parameters. Redraws.
     *
     * @param rowIndex Index of the row that has been selected. Starts from 0.
     * @param x0 Parameter x0 of the iteration.
     * @param gx0 Parameter g(x0) of the iteration.
     * @param ggx0 Parameter g(g(x0)) of the iteration.
     * @param xip1 Parameter x(i+1) of the iteration.
     * @param gx Function g(x) defined in the mXparser notation.
     */
    public void setSteffItSelected(int rowIndex, double x0, double gx0, double ggx0, double xip1, String gx) {
        eg = new Expression(gx, xArg);
        this.rowIndex = rowIndex;
        stefx0 = x0;
        stefFx0 = g(x0);
        stefgx0 = gx0;
        stefFgx0 = g(gx0);
        stefggx0 = ggx0;
        stefFggx0 = g(ggx0);
        stefxip1 = xip1;
        stefGx = gx;
        repaint();
    }

    private void drawSteffIteration(GraphicsContext g) {
        drawGx(g, true);

        double x0PointX = stefx0 * widthUnit + yAxis;
        double x0PointY = xAxis;
        double fx0PointX = x0PointX;
        double fx0PointY = xAxis - (stefFx0 * heightUnit);

        double gx0PointX = stefgx0 * widthUnit + yAxis;
        double gx0PointY = xAxis;
        double fgx0PointX = gx0PointX;
        double fgx0PointY = xAxis - (stefFgx0 * heightUnit);

        double ggx0PointX = stefggx0 * widthUnit + yAxis;
        double ggx0PointY = xAxis;
        double fggx0PointX = ggx0PointX;
        double fggx0PointY = xAxis - (stefFggx0 * heightUnit);

        double xip1PointX = stefxip1 * widthUnit + yAxis;

        g.setLineWidth(2);
        g.setStroke(Color.LIGHTGREEN);
        g.strokeLine(x0PointX, x0PointY, fx0PointX, fx0PointY);
        // Builds a staircase: from (x0, g(x0)) horizontally to the column of g(x0), vertically to
        // g(g(x0)), horizontally to the column of g(g(x0)), then vertically to g applied once
        // more.
        g.strokeLine(fx0PointX, fx0PointY, gx0PointX, fx0PointY);
        g.strokeOval(fx0PointX - 2, fx0PointY - 2, 4, 4);
        g.strokeLine(gx0PointX, gx0PointY, fgx0PointX, fgx0PointY);
        g.strokeLine(fgx0PointX, fgx0PointY, ggx0PointX, fgx0PointY);
        g.strokeOval(fgx0PointX - 2, fgx0PointY - 2, 4, 4);

        g.strokeLine(ggx0PointX, ggx0PointY, fggx0PointX, fggx0PointY);
        g.strokeOval(fggx0PointX - 2, fggx0PointY - 2, 4, 4);

        g.setStroke(Color.GREEN);
        g.strokeOval(xip1PointX - 2, xAxis - 2, 4, 4);
        g.setLineWidth(1);
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Muller's method iteration drawing"> 
    /**
     * Draws a Muller iteration determined by the parameters. Redraws.
     *
     * @param rowIndex Index of the row that has been selected. Starts from 0.
     * @param x0 Parameter x0 of the iteration.
     * @param x1 Parameter x1 of the iteration.
     * @param x2 Parameter x2 of the iteration.
     * @param xip1 Parameter x(i+1) of the iteration.
     * @param mx Function m(x) defined in the mXparser notation.
     */
    public void setMullerItSelected(int rowIndex, double x0, double x1, double x2, double xip1, String mx) {
        // Here eg holds m(x), which is drawn without y = x, while the three markers sit on f.
        eg = new Expression(mx, xArg);
        this.rowIndex = rowIndex;
        mulx0 = x0;
        mulFx0 = f(x0);
        mulx1 = x1;
        mulFx1 = f(x1);
        mulx2 = x2;
        mulFx2 = f(x2);
        mulXip1 = xip1;
        repaint();
    }

    private void drawMulIteration(GraphicsContext g) {
        drawGx(g, false);

        double x0PointX = yAxis + mulx0 * widthUnit;
        double x0PointY = xAxis;
        double fx0PointX = x0PointX;
        double fx0PointY = xAxis - (mulFx0 * heightUnit);

        double x1PointX = yAxis + mulx1 * widthUnit;
        double x1PointY = xAxis;
        double fx1PointX = x1PointX;
        double fx1PointY = xAxis - (mulFx1 * heightUnit);

        double x2PointX = yAxis + mulx2 * widthUnit;
        double x2PointY = xAxis;
        double fx2PointX = x2PointX;
        double fx2PointY = xAxis - (mulFx2 * heightUnit);

        double xip1PointX = yAxis + mulXip1 * widthUnit;
        double xip1PointY = xAxis;

        g.setLineWidth(2);
        g.setStroke(Color.LIGHTCORAL);
        g.strokeLine(x0PointX, x0PointY, fx0PointX, fx0PointY);
        g.strokeOval(fx0PointX - 2, fx0PointY - 2, 4, 4);
        g.setStroke(Color.LIGHTGREEN);
        g.strokeLine(x1PointX, x1PointY, fx1PointX, fx1PointY);
        g.strokeOval(fx1PointX - 2, fx1PointY - 2, 4, 4);
        g.strokeLine(x2PointX, x2PointY, fx2PointX, fx2PointY);
        g.strokeOval(fx2PointX - 2, fx2PointY - 2, 4, 4);
        g.setStroke(Color.GREEN);
        g.strokeOval(xip1PointX - 2, xip1PointY - 2, 4, 4);
        g.setLineWidth(1);
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Maehly's method iteration drawing"> 
    /**
     * Draws a Maehly iteration determined by the parameters. Redraws.
     *
     * @param rowIndex Index of the row that has been selected. Starts from 0.
     * @param x0 Parameter x0 of the iteration.
     * @param xip1 Parameter x(i+1) of the iteration.
     */
    public void setMaehlyItSelected(int rowIndex, double x0, double xip1) {
        this.rowIndex = rowIndex;
        maex0 = x0;
        maeFx0 = f(x0);
        maexip1 = xip1;
        repaint();
    }

    private void drawMaeIteration(GraphicsContext g) {
        double x0PointX = yAxis + maex0 * widthUnit;
        double x0PointY = xAxis;
        double fx0PointX = x0PointX;
        double fx0PointY = xAxis - (maeFx0 * heightUnit);

        double xip1PointX = yAxis + maexip1 * widthUnit;
        double xip1PointY = xAxis;

        g.setLineWidth(2);
        g.setStroke(Color.LIGHTGREEN);
        g.strokeLine(x0PointX, x0PointY, fx0PointX, fx0PointY);
        g.strokeOval(x0PointX - 2, x0PointY - 2, 4, 4);
        g.strokeOval(fx0PointX - 2, fx0PointY - 2, 4, 4);

        g.setStroke(Color.GREEN);
        g.strokeLine(fx0PointX, fx0PointY, xip1PointX, xip1PointY);
        g.strokeOval(xip1PointX - 2, xip1PointY - 2, 4, 4);
        g.setLineWidth(1);
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Laguerre's method iteration drawing"> 
    /**
     * Draws a Laguerre iteration determined by the parameters. Redraws.
     *
     * @param rowIndex Index of the row that has been selected. Starts from 0.
     * @param x0 Parameter x0 of the iteration.
     * @param xip1 Parameter x(i+1) of the iteration.
     */
    public void setLagItSelected(int rowIndex, ComplexNumber x0, ComplexNumber xip1) {
        this.rowIndex = rowIndex;
        lagx0 = x0;
        lagxip1 = xip1;
        // Compute function value in x0
        if (x0.getImaginary() == 0 && xip1.getImaginary() == 0) {
            lagFx0 = f(x0.getReal());
        } else {
            lagFx0 = Double.NaN; // Default marker that it is a complex number
        }
        repaint();
    }

    private void drawLagIteration(GraphicsContext g) {
        if (!Double.isNaN(lagFx0)) {
            double x0PointX = yAxis + lagx0.getReal() * widthUnit;
            double x0PointY = xAxis;
            double fx0PointX = x0PointX;
            double fx0PointY = xAxis - (lagFx0 * heightUnit);

            double xip1PointX = yAxis + lagxip1.getReal() * widthUnit;
            double xip1PointY = xAxis;

            g.setLineWidth(2);
            g.setStroke(Color.LIGHTGREEN);
            g.strokeLine(x0PointX, x0PointY, fx0PointX, fx0PointY);
            g.strokeOval(x0PointX - 2, x0PointY - 2, 4, 4);
            g.strokeOval(fx0PointX - 2, fx0PointY - 2, 4, 4);

            g.setStroke(Color.GREEN);
            g.strokeLine(fx0PointX, fx0PointY, xip1PointX, xip1PointY);
            g.strokeOval(xip1PointX - 2, xip1PointY - 2, 4, 4);

            g.setLineWidth(1);
        }
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Newton for polynomials iteration drawing"> 
    /**
     * Draws a Newton for polynomials iteration determined by the parameters. Redraws.
     *
     * @param rowIndex Index of the row that has been selected. Starts from 0.
     * @param x0 Parameter x0 of the iteration.
     * @param xip1 Parameter x(i+1) of the iteration.
     * @param redFunc Reduced polynomial defined in the mXparser notation.
     */
    public void setNewPolyItSelected(int rowIndex, double x0, double xip1, String redFunc) {
        eg = new Expression(redFunc, xArg);
        this.rowIndex = rowIndex;
        newPolyx0 = x0;
        // The vertical marker uses the reduced polynomial's value at x0, not f(x0).
        newPolyFx0 = g(x0);
        newPolyxip1 = xip1;
        repaint();
    }

    private void drawNewPolyIteration(GraphicsContext g) {
        drawGx(g, false);

        double x0PointX = yAxis + newPolyx0 * widthUnit;
        double x0PointY = xAxis;
        double fx0PointX = x0PointX;
        double fx0PointY = xAxis - (newPolyFx0 * heightUnit);

        double xip1PointX = yAxis + newPolyxip1 * widthUnit;
        double xip1PointY = xAxis;

        g.setLineWidth(2);
        g.setStroke(Color.LIGHTGREEN);
        g.strokeLine(x0PointX, x0PointY, fx0PointX, fx0PointY);
        g.strokeOval(x0PointX - 2, x0PointY - 2, 4, 4);
        g.strokeOval(fx0PointX - 2, fx0PointY - 2, 4, 4);

        g.setStroke(Color.GREEN);
        g.strokeLine(fx0PointX, fx0PointY, xip1PointX, xip1PointY);
        g.strokeOval(xip1PointX - 2, xip1PointY - 2, 4, 4);

        g.setLineWidth(1);
    }
    //</editor-fold>

    /**
     * Draws the function g(x). Called during drawing of all of the method
     * iterations that use some function g(x) and the function y = x.
     *
     * @param g Graphics context to draw into.
     * @param includeyx Specifies whether the function y=x should be drawn. Y=X
     * is used during plotting of FPI and Steffensen iterations, but not during
     * Muller and Newton for polynomials iterations.
     */
    private void drawGx(GraphicsContext g, boolean includeyx) {
        // Plot function on xView interval
        int pointCount = (int) (getWidth() * plotResolution);

        // The points are recalculated on every call
        if (gxPoints == null) {
            // Created on first use, then cleared and refilled on each call.
            gxPoints = FXCollections.observableArrayList();
        } else {
            gxPoints.clear();
        }
        double xAxisStep = (xView[1] - xView[0]) / pointCount;
        for (double i = xView[0]; i <= xView[1]; i += xAxisStep) {
            double newValue = g(i);
            gxPoints.add(new double[]{i, newValue});
        }

        g.setStroke(Color.GREEN);
        double[] prevPoint = gxPoints.get(0);
        double[] currPoint = gxPoints.get(1);
        for (int i = 2; i <= gxPoints.size(); i++) {
            double prevX = prevPoint[0] * widthUnit + yAxis;
            double prevY = xAxis - prevPoint[1] * heightUnit;
            double currX = currPoint[0] * widthUnit + yAxis;
            double currY = xAxis - currPoint[1] * heightUnit;
            g.strokeLine(prevX, prevY, currX, currY);
            prevPoint = currPoint;
            if (i < gxPoints.size()) currPoint = gxPoints.get(i);
        }

        // Optionally add the function y = x (in case of FPI and Steffensen)
        if (includeyx) {
            g.setStroke(Color.LIGHTBLUE);
            double[] leftPoint = new double[2];
            double[] rightPoint = new double[2];
            leftPoint[0] = yAxis + xView[0] * widthUnit;
            leftPoint[1] = xAxis - (xView[0] * heightUnit);
            rightPoint[0] = yAxis + xView[1] * widthUnit;
            rightPoint[1] = xAxis - (xView[1] * heightUnit);
            g.strokeLine(leftPoint[0], leftPoint[1], rightPoint[0], rightPoint[1]);
        }
    }
    // ------------------------------------------------------------------------------
    // END MY METHODS FOR WORKING WITH FUNCTIONS
    // ------------------------------------------------------------------------------

    private double f(double value) {
        // f and g share xArg, so setting the value and evaluating must stay paired; each call
        // overwrites the argument the other reads. setFunction must have run first, since e and
        // xArg start unset.
        xArg.setArgumentValue(value);
        return e.calculate();
    }

    private double g(double value) {
        xArg.setArgumentValue(value);
        return eg.calculate();
    }

    private void testPaint() {
        GraphicsContext gc = super.getGraphicsContext2D();
        gc.clearRect(0, 0, getWidth(), getHeight());
        gc.setStroke(Color.RED);
        gc.strokeLine(0, 0, getWidth(), getHeight());
        gc.strokeLine(0, getHeight(), getWidth(), 0);
    }

    /**
     * Class for keeping track of the size of one grid square.
     */
    class UnitCoefficient {

        /**
         * The default step is 10 * 10^-1 = 1.
         */
        int value = 10;
        int exp = -1;

        public UnitCoefficient() {
        }

        public double getValue() {
            return value * Math.pow(10, exp);
        }

        public void resetValue() {
            this.value = 10;
            this.exp = -1;
        }

        /**
         * Steps 1 -> 2 -> 5 -> 10. Leaving 50 wraps to 10 and raises exp. The three cases cover
         * every reachable value.
         */
        public void nextValue() {
            switch (value) {
                case 10:
                    value = 20;
                    break;
                case 20:
                    value = 50;
                    break;
                case 50:
                    value = 10;
                    exp++;
                    break;
            }
        }

        /**
         * The reverse of nextValue: 1 -> 0.5 (50 * 10^-2) -> 0.2 -> 0.1.
         */
        public void previousValue() {

            switch (value) {
                case 10:
                    value = 50;
                    exp--;
                    break;
                case 20:
                    value = 10;
                    break;
                case 50:
                    value = 20;
                    break;
            }
        }

        @Override
        public String toString() {
            return "" + getValue();
        }
    }

}
