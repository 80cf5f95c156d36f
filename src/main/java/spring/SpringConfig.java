package spring;

/**
 * Physical constants of a spring: tension is the stiffness (force per pixel of displacement) and
 * friction the damping (force per pixel per second), for a unit mass.
 */
public class SpringConfig {
    public double tension;
    public double friction;

    public SpringConfig(double tension, double friction) {
        this.tension = tension;
        this.friction = friction;
    }
}
