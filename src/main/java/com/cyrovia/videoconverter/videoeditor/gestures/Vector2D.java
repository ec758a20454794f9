/*
 * A mutable 2D float vector for gesture math. The instance methods set and add change this vector
 * and return it, so calls can be chained. The static helpers always return new vectors and leave
 * their arguments unchanged.
 */
package com.cyrovia.videoconverter.videoeditor.gestures;

public class Vector2D {
    private float x, y;

    public Vector2D(Vector2D other) {
        x = other.x;
        y = other.y;
    }

    public Vector2D() {
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getLength() {
        return (float) Math.sqrt(x*x + y*y);
    }

    // Chainable settor
    public Vector2D set(Vector2D other) {
        this.x = other.getX();
        this.y = other.getY();
        return this;
    }

    // Chainable settor
    public Vector2D set(float x, float y) {
        this.x = x;
        this.y = y;
        return this;
    }

    // Chainable Adding
    public Vector2D add(Vector2D other) {
        this.x += other.getX();
        this.y += other.getY();
        return this;
    }

    /**
     * Returns a new vector v1 - v2: (5,5) minus (2,1) gives (3,4).
     */
    public static Vector2D subtract(Vector2D v1, Vector2D v2) {
        return new Vector2D().set(v1.x - v2.x, v1.y - v2.y);
    }

    public static float getDistance(Vector2D v1, Vector2D v2) {
        // For example, (5,5) and (2,1) are a distance of 5 apart.
        return subtract(v1, v2).getLength();
    }

    // Return the radian angle between two vectors
    public static float getSignedAngleBetween(Vector2D a, Vector2D b) {
        a = getNormalized(a);
        b = getNormalized(b);
        // The result is b's direction minus a's, in radians, in the range (-2π, 2π). For a=(1,0)
        // and b=(0,1) it gives π/2, and with the arguments swapped it gives -π/2. A zero vector
        // counts as angle 0.
        return (float) (Math.atan2(b.y, b.x) - Math.atan2(a.y, a.x));
    }

    public static Vector2D getNormalized(Vector2D v) {
        // A zero-length vector returns (0,0) instead of dividing by zero, which would give NaN.
        if(v.getLength()==0f) {
            return new Vector2D();
        }else {
            // Each component is divided by the length: (3,4) has length 5 and becomes (0.6,0.8).
            return new Vector2D().set(v.x / v.getLength(), v.y / v.getLength());
        }
    }

    @Override
    public String toString() {
        return String.format("(%.4f, %.4f)", x, y);
    }
}
