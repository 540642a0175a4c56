/*
 * Holds one iteration of a root-finding run as a plain bean. It carries the bracket values a, b, m
 * and f(m), the iterates x0, x1, x2, x(i+1) and f(x(i+1)) in real and complex form, an error, the
 * order r and the constant c, and five stop-condition flags. Solvers fill one row per step through
 * the setters and may later overwrite the error with correctError. getCsvHeader and getCsvData
 * switch on the same method string, so a header and its data rows line up column by column, with
 * semicolons between fields and a newline at the end.
 */
package methods;

import javafx.collections.ObservableList;

import source.ComplexNumber;

public class IterationRow {
	private int itNumber;
	/**
	 * correctError treats an xip1 of exactly 0 as unset, and 0 is also the default of a double
	 * field no setter touched. r and c fill the last two CSV columns, order and speed.
	 */
	private double a, b, m, fm, x0, x1, x2, xip1, fxip1, error, r, c, precision;
	/**
	 * Complex iterate and its value, filled by solvers that work over complex numbers such as
	 * Laguerre. getCsvData writes only the real fields and never reads these.
	 */
	private ComplexNumber x0Comp, xip1Comp, fxip1Comp;
	/**
	 * method is the exact key for both CSV switches. addInfo is appended only in getMethodName, so
	 * it never changes which layout is used.
	 */
	private String method, addInfo, function, mx, reducedPoly;
	/**
	 * Flags print as "OK" when true and as an empty cell when false. bma fills the "(b-a) < e"
	 * column, xmxp the step-size column, fx the function-value column, div the Divergence column
	 * and es the exact-solution column.
	 */
	private boolean bma, xmxp, fx, div, es;
	
//GETTERY A SETTERY
	public String getMethodName() {
		// Example: method "Newton" with addInfo "pol." gives "Newton (pol.)". A null addInfo gives
		// just the method, and a null method prints as "null".
		return method + (addInfo != null ? " (" + addInfo + ")" : "");
	}
	
	public String getFunction() {
		return function;
	}
	public void setFunction(String function) {
		this.function = function;
	}
	
	public String getMx() {
		return mx;
	}
	public void setMx(String mx) {
		this.mx = mx;
	}
	
	public String getReducedPoly() {
		return reducedPoly;
	}
	public void setReducedPoly(String reducedPoly) {
		this.reducedPoly = reducedPoly;
	}
		
	public double getPrecision() {
		return precision;
	}
	public void setPrecision(double precision) {
		this.precision = precision;
	}
	
	public String getMethod() {
		return method;
	}
	public void setMethod(String method) {
		this.method = method;
	}

	public String getAddInfo() {
		return addInfo;
	}
	public void setAddInfo(String addInfo) {
		this.addInfo = addInfo;
	}

	public int getItNumber() {
		return itNumber;
	}
	public void setItNumber(int itNumber) {
		this.itNumber = itNumber;
	}
	
	public double getA() {
		return a;
	}
	public void setA(double a) {
		this.a = a;
	}
	
	public double getB() {
		return b;
	}
	public void setB(double b) {
		this.b = b;
	}
	
	public double getM() {
		return m;
	}
	public void setM(double m) {
		this.m = m;
	}
	
	public double getFm() {
		return fm;
	}
	public void setFm(double fm) {
		this.fm = fm;
	}
	
	public double getX0() {
		return x0;
	}
	public void setX0(double x0) {
		this.x0 = x0;
	}
	
	public double getX1() {
		return x1;
	}
	public void setX1(double x1) {
		this.x1 = x1;
	}
	
	public double getX2() {
		return x2;
	}
	public void setX2(double x2) {
		this.x2 = x2;
	}
	
	public double getXip1() {
		return xip1;
	}
	public void setXip1(double xip1) {
		this.xip1 = xip1;
	}
	
	public double getFxip1() {
		return fxip1;
	}
	public void setFxip1(double fxip1) {
		this.fxip1 = fxip1;
	}

	public ComplexNumber getX0Comp() {
		return x0Comp;
	}
	public void setX0Comp(ComplexNumber x0Comp) {
		this.x0Comp = x0Comp;
	}

	public ComplexNumber getXip1Comp() {
		return xip1Comp;
	}
	public void setXip1Comp(ComplexNumber xip1Comp) {
		this.xip1Comp = xip1Comp;
	}

	public ComplexNumber getFxip1Comp() {
		return fxip1Comp;
	}
	public void setFxip1Comp(ComplexNumber fxip1Comp) {
		this.fxip1Comp = fxip1Comp;
	}
	
	public double getError() {
		return error;
	}
	public void setError(double error) {
		this.error = error;
	}
	/**
	 * Replaces error with the distance from this row's estimate to the nearest known root, reading
	 * only index 0 of each roots entry. The estimate is xip1, or m when xip1 is exactly 0.
	 * Example: xip1 = 1.5 with roots starting 1.0 and 2.2 gives distances 0.5 and 0.7, so error
	 * becomes 0.5.
	 */
	public void correctError(ObservableList<double[]> roots) {
		double minDiff = Double.MAX_VALUE;
		
		for(double[] root : roots) {
			if(xip1 == 0) {
				if(Math.abs(m - root[0]) < minDiff)
					minDiff = Math.abs(m - root[0]);
			}
			else {
				if(Math.abs(xip1 - root[0]) < minDiff)
					minDiff = Math.abs(xip1 - root[0]);
			}
		}
		// MAX_VALUE survives when roots is empty or no distance compared smaller, for instance
		// when every distance is NaN or infinite. In that case the error is reported as NaN rather
		// than a huge number.
		if(minDiff == Double.MAX_VALUE) {
			error = Double.NaN;
		}
		else {
			error = minDiff;
		}
	}
	
	public boolean isBma() {
		return bma;
	}
	public void setBma(boolean bma) {
		this.bma = bma;
	}
	
	public boolean isXmxp() {
		return xmxp;
	}
	public void setXmxp(boolean xmxp) {
		this.xmxp = xmxp;
	}
	
	public boolean isFx() {
		return fx;
	}
	public void setFx(boolean fx) {
		this.fx = fx;
	}
	
	public boolean isDiv() {
		return div;
	}
	public void setDiv(boolean div) {
		this.div = div;
	}

	public boolean isEs() {
		return es;
	}
	public void setEs(boolean es) {
		this.es = es;
	}

	public double getR() {
		return r;
	}
	public void setR(double r) {
		this.r = r;
	}

	public double getC() {
		return c;
	}
	public void setC(double c) {
		this.c = c;
	}
	
//METODY
	public String getCsvHeader() {
		// Matching is exact, so "Newton" and "Newton (pol.)" are separate layouts. An unknown name
		// yields only a newline, and a null method makes the String switch throw
		// NullPointerException.
		switch(method) {
			// Bisekce has eleven columns and tests the bracket width "(b-a) < e" in the place
			// where every other layout tests the step size.
			case "Bisekce": return	"Iterace;" +
									"a;" +
									"b;" +
									"m;" +
									"f(m);" +
									"Chyba;" +
									"(b-a) < e;" +
									"f(m) < e;" +
									"Přesné řešení;" +
									"Řád metody; Rychlost konv.\n";
			case "Regula falsi": return	"Iterace;" +
									"a;" +
									"b;" +
									"m;" +
									"f(m);" +
									"Chyba;" +
									"x(i)-x(i-1) < e;" +
									"f(m) < e;" +
									"Přesné řešení;" +
									"Řád metody; Rychlost konv.\n";
			// The open methods add a Divergence column after the two tests. Their leading point
			// columns grow with the starting points shown: one here, two for Sečny, three for
			// Steffensen and Müller.
			case "Newton": return	"Iterace;" +
									"x0;" +
									"x(i+1);" +
									"f(x(i+1));" +
									"Chyba;" +
									"x(i)-x(i-1) < e;" +
									"f(x) < e;" +
									"Divergence;" +
									"Přesné řešení;" +
									"Řád metody; Rychlost konv.\n";
			case "Sečny": return	"Iterace;" +
									"x0;" +
									"x1;" +
									"x(i+1);" +
									"f(x(i+1));" +
									"Chyba;" +
									"x(i)-x(i-1) < e;" +
									"f(x) < e;" +
									"Divergence;" +
									"Přesné řešení;" +
									"Řád metody; Rychlost konv.\n";
	        case "MPI": return		"Iterace;" +
	        						"x0;" +
									"x(i+1);" +
									"f(x(i+1));" +
									"Chyba;" +
									"x(i)-x(i-1) < e;" +
									"f(x) < e;" +
									"Divergence;" +
									"Přesné řešení;" +
									"Řád metody; Rychlost konv.\n";
	        case "Steffensen": return	"Iterace;" +
										"x0;" +
										"x1;" +
										"x2;" +
										"x(i+1);" +
										"f(x(i+1));" +
										"Chyba;" +
										"x(i)-x(i-1) < e;" +
										"f(x) < e;" +
										"Divergence;" +
										"Přesné řešení;" +
										"Řád metody; Rychlost konv.\n";
	        case "Müller": return	"Iterace;" +
									"x0;" +
									"x1;" +
									"x2;" +
									"x(i+1);" +
									"f(x(i+1));" +
									"Chyba;" +
									"x(i)-x(i-1) < e;" +
									"f(x) < e;" +
									"Divergence;" +
									"Přesné řešení;" +
									"Řád metody; Rychlost konv.\n";
	        case "Maehly": return	"Iterace;" +
									"x0;" +
									"x(i+1);" +
									"f(x(i+1));" +
									"Chyba;" +
									"x(i)-x(i-1) < e;" +
									"f(x) < e;" +
									"Divergence;" +
									"Přesné řešení;" +
									"Řád metody; Rychlost konv.\n";
	        case "Laguerre": return	"Iterace;" +
									"x0;" +
									"x(i+1);" +
									"f(x(i+1));" +
									"Chyba;" +
									"x(i)-x(i-1) < e;" +
									"f(x) < e;" +
									"Divergence;" +
									"Přesné řešení;" +
									"Řád metody; Rychlost konv.\n";
	        case "Newton (pol.)": return	"Iterace;" +
											"x0;" +
											"x(i+1);" +
											"f(x(i+1));" +
											"Chyba;" +
											"x(i)-x(i-1) < e;" +
											"f(x) < e;" +
											"Divergence;" +
											"Přesné řešení;" +
											"Řád metody; Rychlost konv.\n";
			default: return "\n";
	    }
	}
	
	public String getCsvData() {
		// Column order must mirror getCsvHeader for the same method, so a column added to one
		// switch needs the same change in the other. Doubles print with Java's default conversion,
		// such as 0.5, 1.0E-5 or NaN. For a Newton row with only fx set, the stretch from error to
		// r reads like "0.5;;OK;;;1.8".
		switch(method) {
			// Only Bisekce writes bma in the width-test slot; every other layout writes xmxp
			// there.
			case "Bisekce": return	itNumber + ";" +
									a + ";" +
									b + ";" +
									m + ";" +
									fm + ";" +
									error + ";" +
									(bma == false ? "" : "OK") + ";" +
									(fx == false ? "" : "OK") + ";" +
									(es == false ? "" : "OK") + ";" +
									r + ";" +
									c + "\n";
			case "Regula falsi": return	itNumber + ";" +
										a + ";" +
										b + ";" +
										m + ";" +
										fm + ";" +
										error + ";" +
										(xmxp == false ? "" : "OK") + ";" +
										(fx == false ? "" : "OK") + ";" +
										(es == false ? "" : "OK") + ";" +
										r + ";" +
										c + "\n";
			// From here on, div fills the Divergence column.
			case "Newton": return	itNumber + ";" +
									x0 + ";" +
									xip1 + ";" +
									fxip1 + ";" +
									error + ";" +
									(xmxp == false ? "" : "OK") + ";" +
									(fx == false ? "" : "OK") + ";" +
									(div == false ? "" : "OK") + ";" +
									(es == false ? "" : "OK") + ";" +
									r + ";" +
									c + "\n";
			case "Sečny": return	itNumber + ";" +
									x0 + ";" +
									x1 + ";" +
									xip1 + ";" +
									fxip1 + ";" +
									error + ";" +
									(xmxp == false ? "" : "OK") + ";" +
									(fx == false ? "" : "OK") + ";" +
									(div == false ? "" : "OK") + ";" +
									(es == false ? "" : "OK") + ";" +
									r + ";" +
									c + "\n";
	        case "MPI": return		itNumber + ";" +
									x0 + ";" +
									xip1 + ";" +
									fxip1 + ";" +
									error + ";" +
									(xmxp == false ? "" : "OK") + ";" +
									(fx == false ? "" : "OK") + ";" +
									(div == false ? "" : "OK") + ";" +
									(es == false ? "" : "OK") + ";" +
									r + ";" +
									c + "\n";	
	        case "Steffensen": return	itNumber + ";" +
										x0 + ";" +
										x1 + ";" +
										x2 + ";" +
										xip1 + ";" +
										fxip1 + ";" +
										error + ";" +
										(xmxp == false ? "" : "OK") + ";" +
										(fx == false ? "" : "OK") + ";" +
										(div == false ? "" : "OK") + ";" +
										(es == false ? "" : "OK") + ";" +
										r + ";" +
										c + "\n";
	        case "Müller": return	itNumber + ";" +
									x0 + ";" +
									x1 + ";" +
									x2 + ";" +
									xip1 + ";" +
									fxip1 + ";" +
									error + ";" +
									(xmxp == false ? "" : "OK") + ";" +
									(fx == false ? "" : "OK") + ";" +
									(div == false ? "" : "OK") + ";" +
									(es == false ? "" : "OK") + ";" +
									r + ";" +
									c + "\n";
	        case "Maehly": return	itNumber + ";" +
									x0 + ";" +
									xip1 + ";" +
									fxip1 + ";" +
									error + ";" +
									(xmxp == false ? "" : "OK") + ";" +
									(fx == false ? "" : "OK") + ";" +
									(div == false ? "" : "OK") + ";" +
									(es == false ? "" : "OK") + ";" +
									r + ";" +
									c + "\n";
	        case "Laguerre": return	itNumber + ";" +
									x0 + ";" +
									xip1 + ";" +
									fxip1 + ";" +
									error + ";" +
									(xmxp == false ? "" : "OK") + ";" +
									(fx == false ? "" : "OK") + ";" +
									(div == false ? "" : "OK") + ";" +
									(es == false ? "" : "OK") + ";" +
									r + ";" +
									c + "\n";
	        case "Newton (pol.)": return	itNumber + ";" +
											x0 + ";" +
											xip1 + ";" +
											fxip1 + ";" +
											error + ";" +
											(xmxp == false ? "" : "OK") + ";" +
											(fx == false ? "" : "OK") + ";" +
											(div == false ? "" : "OK") + ";" +
											(es == false ? "" : "OK") + ";" +
											r + ";" +
											c + "\n";
			default: return "\n";
	    }
	}
}
