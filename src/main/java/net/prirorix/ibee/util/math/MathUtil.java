/*
 * Static 2D geometry on Point2D, Line and Frame. getLineIntersection solves the two line
 * equations, getLineIntersectionCut keeps only hits that lie inside both segments by checking
 * signed distances from getPointLineDistance, and the frame methods run that check over each edge.
 * The movePoint overloads shift a point by a scaled direction, by an angle, or by both.
 */
package net.prirorix.ibee.util.math;

public class MathUtil {
	/**
	 * Rounds up at dec decimals: ceil(1.231, 2) is ceil(123.1) / 100 = 1.24.
	 */
	public static double ceil(double v, int dec) {
		double factor = Math.pow(10, dec);
		return Math.ceil(v * factor) / factor;		
	}
	
	/**
	 * Exact double comparison with no tolerance.
	 */
	public static boolean equals(Point2D p1, Point2D p2) {
		if (p1.getX()==p2.getX() &&
		    p1.getY()==p2.getY()) {
			return true;
		}
		return false;
	}
	
	public static double mult(Point2D p1, Point2D p2) {
		return p1.getX()*p2.getX() +
			   p1.getY()*p2.getY();
	}
	
	/**
	 * Repeated multiplication; an exc of zero or below returns 1.0.
	 */
	public static double exp(double v, int exc) {
		double res = 1.0;
		for (int i=0;i<exc;i++) {
			res *= v;
		}
		return res;
	}
	
	public static double floor(double v, int dec) {
		double factor = Math.pow(10, dec);
		return Math.floor(v * factor) / factor;		
	}
	
    /**
     * Samples the cubic Bezier with control points curve[0..3] and keeps the smallest distance to
     * p. The step comes from the length of the control polygon curve[0..3], so a polygon 100 long
     * gives delta 0.01.
     */
    public static double getBezierDistance(Point2D p, Point2D[] curve) {
        double res = 0;
        double t;
        double x;        
        double y;
        
        Point2D bp = new Point2D(0.0f,0.0f);        
        double delta = 1.0f / (getPointPointDistance(curve[0], curve[1])
                + getPointPointDistance(curve[1], curve[2])
                + getPointPointDistance(curve[2], curve[3]));
        for (t=0;t<1;t+=delta) {
            x=curve[0].getX()*exp(1-t,3)+
              3*curve[1].getX()*t*exp(1-t,2)+
              3*curve[2].getX()*exp(t,2)*(1-t)+
              curve[3].getX()*exp(t,3);
              
            y=curve[0].getY()*exp(1-t,3)+
              3*curve[1].getY()*t*exp(1-t,2)+
              3*curve[2].getY()*exp(t,2)*(1-t)+
              curve[3].getY()*exp(t,3);
            bp.setX(x);
            bp.setY(y);
            double d = MathUtil.getPointPointDistance(bp,p);
            // res starts at 0, so the t == 0 sample seeds it.
            if ((t==0) || (d < res)) {
                res = d;
            }
        }
        return res;
    }
	
	/**
	 * Returns the first hit in the order top, right, bottom, left edge.
	 */
	public static Point2D getFrameIntersection(Line l, Frame f) {
		Line l2 = new Line(f.getX(), f.getY(), f.getX() + f.getWidth(), f.getY());
		Point2D p = getLineIntersectionCut(l, l2);
		if (p!=null) {
			return p;
		}
		l2 = new Line(f.getX() + f.getWidth(), f.getY(), f.getX() + f.getWidth(), f.getY() + f.getHeight());
		p = getLineIntersectionCut(l, l2);
		if (p!=null) {
			return p;
		}
		l2 = new Line(f.getX() + f.getWidth(), f.getY() + f.getHeight(), f.getX(), f.getY() + f.getHeight());
		p = getLineIntersectionCut(l, l2);
		if (p!=null) {
			return p;
		}
		l2 = new Line(f.getX(), f.getY() + f.getHeight(), f.getX(), f.getY());
		p = getLineIntersectionCut(l, l2);
		if (p!=null) {
			return p;
		}
		return null;
	}
	
	/**
	 * Runs the same edge-by-edge search as getFrameIntersection.
	 */
	public static Point2D getIntersection(Line l, Frame f) {
		Line l2 = new Line(f.getX(), f.getY(), f.getX() + f.getWidth(), f.getY());
		Point2D p = getLineIntersectionCut(l, l2);
		if (p!=null) {
			return p;
		}
		l2 = new Line(f.getX() + f.getWidth(), f.getY(), f.getX() + f.getWidth(), f.getY() + f.getHeight());
		p = getLineIntersectionCut(l, l2);
		if (p!=null) {
			return p;
		}
		l2 = new Line(f.getX() + f.getWidth(), f.getY() + f.getHeight(), f.getX(), f.getY() + f.getHeight());
		p = getLineIntersectionCut(l, l2);
		if (p!=null) {
			return p;
		}
		l2 = new Line(f.getX(), f.getY() + f.getHeight(), f.getX(), f.getY());
		p = getLineIntersectionCut(l, l2);
		if (p!=null) {
			return p;
		}
		return null;
	}
	
	/**
	 * Cramer's rule on a*x + b*y = c: (0,0)-(2,2) and (0,2)-(2,0) give c1=0, c2=-4 and det=-8,
	 * hence (1,1).
	 */
	public static Point2D getLineIntersection(Line l1, Line l2) {
		double a1 = l1.getY2()-l1.getY1();
		double b1 = l1.getX1()-l1.getX2();
		double c1 = a1*l1.getX1() + b1 * l1.getY1();
		
		double a2 = l2.getY2()-l2.getY1();
		double b2 = l2.getX1()-l2.getX2();
		double c2 = a2*l2.getX1() + b2 * l2.getY1();
		
		double det = a1*b2 - a2*b1;
		if (det==0) {
			// lines are parallel
			return null;
		}
		double intersectionX = (b2*c1 - b1*c2) / det;
		double intersectionY = (a1*c2 - a2 * c1) / det;
		
		return new Point2D(intersectionX, intersectionY);		
	}
	
	public static Point2D getLineIntersectionCut(Line l1, Line l2) {
		Point2D intersection = getLineIntersection(l1, l2);
		if (intersection==null) {
			return null;
		}
		// These are the perpendiculars through each endpoint, and distance from them is the
		// projection along the segment. So d1 >= 0 and d2 <= 0 place the hit between l1's ends, d3
		// and d4 do the same for l2, and each check allows 0.01 of slack.
		Line lotl1_1 = new Line(l1.getX1(),l1.getY1(),l1.getX1() + (l1.getY2()-l1.getY1()),l1.getY1() - (l1.getX2()-l1.getX1()));
		Line lotl1_2 = new Line(l1.getX2(),l1.getY2(),l1.getX2() + (l1.getY2()-l1.getY1()),l1.getY2() - (l1.getX2()-l1.getX1()));		
		Line lotl2_1 = new Line(l2.getX1(),l2.getY1(),l2.getX1() + (l2.getY2()-l2.getY1()),l2.getY1() - (l2.getX2()-l2.getX1()));
		Line lotl2_2 = new Line(l2.getX2(),l2.getY2(),l2.getX2() + (l2.getY2()-l2.getY1()),l2.getY2() - (l2.getX2()-l2.getX1()));
		
		double d1 = getPointLineDistance(intersection, lotl1_1);
		double d2 = getPointLineDistance(intersection, lotl1_2);
		double d3 = getPointLineDistance(intersection, lotl2_1);
		double d4 = getPointLineDistance(intersection, lotl2_2);
		
		if ((d1>=-0.01) && (d2<= 0.01) && (d3 >= -0.01) && (d4 <= 0.01)) {
			return intersection;
		}
		return null;		
	}
	
	public static double sqr(double v) {
		return v*v;
	}
	
	/**
	 * The result is signed: positive on the side the direction turned +90 degrees points to. The
	 * endpoints must differ, or betrag is zero.
	 */
	public static double getPointLineDistance(Point2D p, Line l) {
		// calculate normalvec for line
		double nX = -(l.getY2()-l.getY1());
		double nY = (l.getX2()-l.getX1()); 
		double betrag = Math.sqrt(sqr(nX)+sqr(nY));
		nX /= betrag;
		nY /= betrag;
		
		// calculate c in normalform (constant)
		double c = - (l.getX1()*nX + l.getY1()*nY);
		
		// calculate d
		double d = nX*p.getX()+nY*p.getY()+c;
		return d;
	}
	
	/**
	 * Measures distance to the segment. d1 and d2 are signed distances from the perpendiculars at
	 * the two endpoints; opposite signs mean p projects inside the segment, otherwise the nearer
	 * endpoint counts. For (0,0)-(10,0), p=(5,3) gives 3 and p=(-4,3) gives 5.
	 */
	public static double getPointLineDistanceCut(Point2D p, Line l) {
		// calculate normalvec for line
		double nX = -(l.getY2()-l.getY1());
		double nY = (l.getX2()-l.getX1());
		
		double d1 = getPointLineDistance(p, new Line(l.getX1(), l.getY1(), l.getX1() + nX, l.getY1() + nY));
		double d2 = getPointLineDistance(p, new Line(l.getX2(), l.getY2(), l.getX2() + nX, l.getY2() + nY));
		if (((d1 >= 0.0) && (d2 <= 0.0)) || ((d1 <= 0.0) && (d2 >= 0.0))) {
			return Math.abs(getPointLineDistance(p, l));
		}
		if (Math.abs(d1) < Math.abs(d2)) {
			return Math.sqrt(sqr(l.getX1()- p.getX())+sqr(l.getY1()-p.getY())); 
		} else {
			return Math.sqrt(sqr(l.getX2()- p.getX())+sqr(l.getY2()-p.getY()));
		}
	}
	
	public static double getPointPointDistance(Point2D p1, Point2D p2) {
		// Reads the mX and mY fields directly rather than through getX and getY.
		return Math.sqrt(sqr(p2.mX-p1.mX) + sqr(p2.mY-p1.mY));
	}
	
	/**
	 * Rotates the from-to vector by angle radians and scales it to length distance: (0,0) to
	 * (10,0) with pi/2 and 5 gives about (0,5). Equal points return from itself.
	 */
	public static Point2D movePoint(Point2D from, Point2D to, double angle, double distance) {
		if (equals(from,to)) {
			return from;
		}
        double dxTotal = (to.getX()-from.getX());
        double dyTotal = (to.getY()-from.getY());
        double dxT = Math.cos(angle) * dxTotal - Math.sin(angle) * dyTotal;
        double dyT = Math.sin(angle) * dxTotal + Math.cos(angle) * dyTotal;
        double distanceT = getPointPointDistance(from, to);
        double dx = (distance/ distanceT) * dxT;
        double dy = (distance/ distanceT) * dyT; 
        return new Point2D(from.getX() + (dx),from.getY() + (dy));
	}

	/**
	 * Polar offset; here distance comes before angle.
	 */
	public static Point2D movePoint(Point2D from, double distance, double angle) {		
        double dx = Math.cos(angle) * distance;
        double dy = Math.sin(angle) * distance; 
        return new Point2D(from.getX() + dx,from.getY() + dy);
	}

	
	/**
	 * From (0,0) to (3,4) with distance 10 gives (6,8), past to; a negative distance moves away
	 * from to.
	 */
	public static Point2D movePoint(Point2D from, Point2D to, double distance) {
		if (equals(from,to)) {
			return from;
		}
        double dxT = (to.getX()-from.getX());
        double dyT = (to.getY()-from.getY());
        double distanceT = getPointPointDistance(from, to);
        double dx = (distance/ distanceT) * dxT;
        double dy = (distance/ distanceT) * dyT; 
        return new Point2D(from.getX() + (dx),from.getY() + (dy));
	}

}
