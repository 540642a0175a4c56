/*
 * Runs Laguerre's method on a polynomial over complex numbers and records each step as an
 * IterationRow in one reused observable list. startSolving resets the state and calls solve, which
 * makes the first step itself. solve then calls doIteration until the step and function-value
 * tests have both passed, the iterate diverges or hits an exact zero, or the cap is reached.
 * doIteration relies on poly, pDegreeCn and cOne set up earlier, so it must not run before
 * startSolving.
 */
package methods;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import org.mariuszgromada.math.mxparser.Argument;
import org.mariuszgromada.math.mxparser.Expression;
import org.mariuszgromada.math.mxparser.PrimitiveElement;

import source.ComplexNumber;
import source.Polynomial;

public class Laguerre implements IterativeMethod  {
	/**
	 * The single shared instance keeps resultList and every field between runs; startSolving
	 * resets them.
	 */
	private static Laguerre laguerre;
	private double precision, bestGuess, r, c;
	private ComplexNumber xStart, x0, xip1, fxip1, bestGuessXComp, pDegreeCn, pEval, dpEval, ddpEval, cOne, denomPlus, denomMinus, denominator, g, h, a;
	private int it, maxIterations;
	/**
	 * tc[0] is the step test, tc[1] the function test, tc[2] divergence and tc[3] exact zero. The
	 * first two stay true once set, so the loop ends when both have passed, even in different
	 * steps.
	 */
	private boolean[] tc;
	ObservableList<IterationRow> resultList = FXCollections.observableArrayList();
	private Polynomial poly, dpoly, ddpoly;
	private long solvingTime;
	
    private Laguerre() {
    	this.r = Double.NaN;
    	this.c = Double.NaN;
    }
	
	public static Laguerre getInstance() {
       if (laguerre == null) {
    	   laguerre = new Laguerre();
       }

       return laguerre;
    }
	
	@Override
	public String getFunction() {
		return poly.toString();
	}
	
	@Override
	public double[] getBestGuess() {
		// If no step passed the function test, bestGuessXComp is still (NaN, 0), so the result is
		// {NaN, Double.MAX_VALUE}. A best guess with any nonzero imaginary part yields two NaNs.
		if(bestGuessXComp.getImaginary() == 0)
			return new double[]{bestGuessXComp.getReal(), bestGuess};
		else
			return new double[]{Double.NaN, Double.NaN};
	}
	
	public double getR() {
		return r;
	}
	
	public double getC() {
		return c;
	}
	
	@Override
	public long getSolvingTime() {
		return solvingTime;
	}
	
	@Override
	public int getItCount() {
		// The count includes the first row made by solve.
		return resultList.size();
	}
	
    public ObservableList startSolving(Polynomial poly, int polyDegree, double xIn, double precisionIn, int itIn) throws Exception {
    	pDegreeCn = new ComplexNumber(polyDegree, 0);
    	bestGuess = Double.MAX_VALUE;
    	solvingTime = 0;
    	bestGuessXComp = new ComplexNumber(Double.NaN, 0);
    	r = Double.NaN;
    	c = Double.NaN;
    	this.poly = poly;
    	this.dpoly = poly.derivate();
    	this.ddpoly = dpoly.derivate();
    	this.x0 = new ComplexNumber(xIn, 0);
    	// The start point is kept because the loop flags divergence once an iterate lies more than
    	// 10000 from it.
    	xStart = new ComplexNumber(x0);
    	resultList.clear();
    	this.maxIterations = itIn;
    	this.precision = precisionIn;
    	// it counts rows made, so maxIterations also covers the first step. With itIn = 3, at most
    	// rows 0, 1 and 2 exist.
    	it = 0;
    	tc = new boolean[4];
    	
    	return solve();
    }
    
    private ObservableList<IterationRow> solve() {
    	IterationRow firstRow = new IterationRow();
    	
    	firstRow.setFunction(poly.toString());
    	firstRow.setMethod("Laguerre");
    	firstRow.setPrecision(precision);
    	
        pEval = p(x0);
        dpEval = dp(x0);
        ddpEval = ddp(x0);
        	
        // G = p'/p and H = G² − p''/p. The step is a = n / (G ± sqrt((n−1)(nH − G²))), with the
        // sign chosen by ComplexNumber.max, and the new point is x0 − a.
        g = dpEval.divide(pEval);
        h = g.power(2).substract(ddpEval.divide(pEval));
        // cOne is created only here and is reused by doIteration.
        cOne = new ComplexNumber(1, 0);
        denomPlus = g.add(pDegreeCn.substract(cOne).multiply(pDegreeCn.multiply(h).substract(g.power(2))).sqrt());
        denomMinus = g.substract(pDegreeCn.substract(cOne).multiply(pDegreeCn.multiply(h).substract(g.power(2))).sqrt());
        denominator = ComplexNumber.max(denomPlus, denomMinus);
        a = pDegreeCn.divide(denominator);
        xip1 = x0.substract(a);
        fxip1 = p(xip1);
        
        firstRow.setItNumber(it++);
        firstRow.setX0Comp(x0);
        firstRow.setXip1Comp(xip1);
        firstRow.setFxip1Comp(fxip1);
        firstRow.setError(0);
        
        if(fxip1.isZero()) {
        	firstRow.setXmxp(true);
        	firstRow.setFx(true);
        	firstRow.setEs(true);

        	bestGuess = 0;
            bestGuessXComp = new ComplexNumber(xip1);
            
            resultList.add(firstRow);
            return resultList;
        }
        if(xip1.isNaN()) {
        	firstRow.setDiv(true);
        	resultList.add(firstRow);
            return resultList;
        }
        else {
        	resultList.add(firstRow);
        }
        
        // Timing covers the loop only, not the first step or the order estimate.
        long startTime = System.currentTimeMillis();
        while((!tc[0] || !tc[1]) && it < maxIterations) {
        	IterationRow subsequentRow = doIteration();
        	
        	// Each part of the correction a is checked separately against precision, rather than
        	// its modulus.
        	if(Math.abs(a.getReal()) < precision && Math.abs(a.getImaginary()) < precision) {
        		subsequentRow.setXmxp(true);
        		tc[0] = true;
        	}
        	if(Math.abs(fxip1.getReal()) < precision && Math.abs(fxip1.getImaginary()) < precision) {
        		subsequentRow.setFx(true);
        		if(ComplexNumber.abs(fxip1) < bestGuess) {
        			bestGuess = ComplexNumber.abs(fxip1);
        			bestGuessXComp = xip1;
        		}
        		tc[1] = true;
        	}
        	// The divergence and exact-zero branches add the row before breaking, so the final row
        	// carries its flag.
        	if(ComplexNumber.abs(xip1.substract(xStart)) > 10000 || xip1.isNaN()) {
        		subsequentRow.setDiv(true);
        		tc[2] = true;
        		resultList.add(subsequentRow);
        		break;
        	}
        	if(fxip1.isZero()) {
        		subsequentRow.setEs(true);
        		tc[3] = true;
        		resultList.add(subsequentRow);
        		break;
        	}
        	else {
        		resultList.add(subsequentRow);
        	}
        }
        // A run that hits the cap without the function test ever passing marks its last row
        // divergent.
        if(tc[1] == false && it == maxIterations) {
    		resultList.get(resultList.size()-1).setDiv(true);
    	}
        solvingTime = System.currentTimeMillis() - startTime;
        
        //VYPOCET RADU KONVERGENCE
        Argument enArg = new Argument("en", 0);
        Argument enm1Arg = new Argument("enm1", 0);
        Argument enm2Arg = new Argument("enm2", 0);
        Expression orderExp = new Expression("solve(en/enm1^r - enm1/enm2^r, r, 0, 10)", enArg, enm1Arg, enm2Arg);
        Argument orderArg = new Argument("r", 0);
        Expression speedExp = new Expression("en/enm1^r", enArg, enm1Arg, orderArg);
        for(int i = 0; i < resultList.size(); i++) {
            IterationRow row = resultList.get(i);
            
            // Errors are measured against the final iterate, so the last row's error is 0.
            row.setError(ComplexNumber.abs(row.getXip1Comp().substract(xip1)));
            
            // mXparser solves e_n / e_{n−1}^r = e_{n−1} / e_{n−2}^r for r on [0, 10], and c = e_n
            // / e_{n−1}^r. A result of NaN, 0 or 10 is not kept, and later rows overwrite earlier
            // ones.
            if(i >= 2) {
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
                
                if(!Double.isNaN(r) && r != 0 && r != 10) {
                    this.r = r;
                    this.c = c;
                }
            }
            
        }
        
        return resultList;
    }

    @Override
	public IterationRow doIteration() {
		IterationRow row = new IterationRow();
		
		row.setMethod("Laguerre");
		row.setPrecision(precision);
		
    	row.setItNumber(it++);
        row.setX0Comp(xip1);
        
        // The previous result becomes the new base point, which chains the steps through fields.
        x0 = xip1;
        pEval = p(x0);
        dpEval = dp(x0);
        ddpEval = ddp(x0);
        	
        g = dpEval.divide(pEval);
        h = g.power(2).substract(ddpEval.divide(pEval));
        denomPlus = g.add(pDegreeCn.substract(cOne).multiply(pDegreeCn.multiply(h).substract(g.power(2))).sqrt());
        denomMinus = g.substract(pDegreeCn.substract(cOne).multiply(pDegreeCn.multiply(h).substract(g.power(2))).sqrt());
        denominator = ComplexNumber.max(denomPlus, denomMinus);
        a = pDegreeCn.divide(denominator);
        xip1 = x0.substract(a);
        fxip1 = p(xip1);
        
        row.setXip1Comp(xip1);
        row.setFxip1Comp(fxip1);
        row.setError(0);
        
        return row;
	}
    
    public ComplexNumber p(ComplexNumber x) {
    	return poly.evaluateComplex(x);
    }
    
    private ComplexNumber dp(ComplexNumber x) {
    	return dpoly.evaluateComplex(x);
    }
    
    private ComplexNumber ddp(ComplexNumber x) {
    	return ddpoly.evaluateComplex(x);
    }
    
    @Override
    public double f(double x) {
    	// This covers the interface's real evaluation; the solver steps use only the complex p, dp
    	// and ddp.
    	return poly.evaluate(x);
    }
}
