package scroller;

import android.content.Context;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import spring.SpringConfig;

/**
 * Pull-driven scroller of the spring layouts: a fling that decays, and damped springs between two
 * positions. The owner calls {@link #computeScrollOffset()} (also named {@link #isRunning()}) once
 * a frame and reads {@code vertical.position} / {@code horizontal.position}.
 */
public class SpringScroller {
    /** Exponential decay of a fling's velocity, per second. */
    private static final float FLING_DECAY = 3f;
    private static final float MIN_FLING_VELOCITY = 50f;
    private static final long MAX_STEP_MS = 4;

    /** Shared spring constants: {@code springConfig} for releases, {@code bounceConfig} for edge bounces. */
    public static class SpringScrollerConfig {
        public static SpringConfig springConfig = new SpringConfig(228, 30);
        public static SpringConfig bounceConfig = new SpringConfig(200, 24);
    }

    /** Motion along one axis. */
    public static class Axis {
        public boolean enabled;
        public boolean finished = true;
        /** Current position, in pixels. */
        public int position;
        /** Current velocity, in pixels per second. */
        public float velocity;
        /** Where the motion ends: the spring's rest position, or the projected end of a fling. */
        public float finalPosition;
        private double exactPosition;
        private boolean spring;
        private SpringConfig config;
        private long lastTime;

        void startSpring(int start, int end, float startVelocity, SpringConfig springConfig, long now) {
            enabled = true;
            finished = false;
            spring = true;
            config = springConfig;
            exactPosition = start;
            position = start;
            velocity = startVelocity;
            finalPosition = end;
            lastTime = now;
        }

        void startFling(int startVelocity, long now) {
            enabled = true;
            finished = startVelocity == 0;
            spring = false;
            exactPosition = 0;
            position = 0;
            velocity = startVelocity;
            finalPosition = startVelocity / FLING_DECAY;
            lastTime = now;
        }

        void update(long now) {
            if (!enabled || finished) {
                return;
            }
            long elapsed = now - lastTime;
            lastTime = now;
            while (elapsed > 0 && !finished) {
                long stepMs = Math.min(elapsed, MAX_STEP_MS);
                elapsed -= stepMs;
                double dt = stepMs / 1000.0;
                if (spring) {
                    double displacement = exactPosition - finalPosition;
                    double acceleration = -config.tension * displacement - config.friction * velocity;
                    velocity += (float) (acceleration * dt);
                    exactPosition += velocity * dt;
                    if (Math.abs(exactPosition - finalPosition) < 0.5 && Math.abs(velocity) < 10) {
                        exactPosition = finalPosition;
                        velocity = 0;
                        finished = true;
                    }
                } else {
                    double decay = Math.exp(-FLING_DECAY * dt);
                    exactPosition += velocity * (1 - decay) / FLING_DECAY;
                    velocity *= (float) decay;
                    if (Math.abs(velocity) < MIN_FLING_VELOCITY) {
                        velocity = 0;
                        finished = true;
                    }
                }
            }
            position = (int) Math.round(exactPosition);
        }
    }

    public final Axis horizontal = new Axis();
    public final Axis vertical = new Axis();
    public final Object lock = new Object();

    public SpringScroller(Context context, Interpolator interpolator) {
    }

    private static long now() {
        return AnimationUtils.currentAnimationTimeMillis();
    }

    public boolean isFinished() {
        return (!horizontal.enabled || horizontal.finished) && (!vertical.enabled || vertical.finished);
    }

    /** Advances the motion to now; false once it had already ended. */
    public boolean computeScrollOffset() {
        if (isFinished()) {
            return false;
        }
        long now = now();
        horizontal.update(now);
        vertical.update(now);
        return true;
    }

    public boolean isRunning() {
        return computeScrollOffset();
    }

    /** Stops where the motion is. */
    public void abort() {
        horizontal.finished = true;
        vertical.finished = true;
    }

    /** Fling that starts at 0; the bounds are not reached by the layouts' open ranges. */
    public void fling(int velocityX, int velocityY, int minX, int maxX, int minY, int maxY) {
        long now = now();
        if (velocityY != 0 || velocityX == 0) {
            vertical.startFling(velocityY, now);
            horizontal.enabled = false;
        } else {
            horizontal.startFling(velocityX, now);
            vertical.enabled = false;
        }
    }

    /** Spring from start to end, starting with the given velocity (release or request). */
    public void springVertical(int start, int end, int velocity) {
        vertical.startSpring(start, end, velocity, SpringScrollerConfig.springConfig, now());
        horizontal.enabled = false;
    }

    public void springHorizontal(int start, int end) {
        horizontal.startSpring(start, end, 0, SpringScrollerConfig.springConfig, now());
        vertical.enabled = false;
    }

    /** Bounce at an edge: from 0 with the given velocity, settling on end. */
    public void springBackVertical(int end, int velocity) {
        vertical.startSpring(0, end, velocity, SpringScrollerConfig.bounceConfig, now());
        horizontal.enabled = false;
    }

    public void springBackHorizontal(int end, int velocity) {
        horizontal.startSpring(0, end, velocity, SpringScrollerConfig.bounceConfig, now());
        vertical.enabled = false;
    }
}
