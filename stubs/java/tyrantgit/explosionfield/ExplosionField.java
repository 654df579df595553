// Stand-in for the ExplosionField library (not served): an overlay that breaks a view into flying, fading squares.
package tyrantgit.explosionfield;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ExplosionField extends View {
    private static final int GRID = 12;     // particles along the longer side
    private final List<Particle> particles = new ArrayList<>();
    private final Paint paint = new Paint();
    private final Random random = new Random();
    private ValueAnimator animator;
    private float progress;
    private float size;

    private static class Particle {
        float x, y, dx, dy;
        int colour;
    }

    public ExplosionField(Context context) {
        super(context);
    }

    /** Adds a full-window overlay to the activity's decor view and returns it. */
    public static ExplosionField attach2Window(Activity activity) {
        ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        ExplosionField field = new ExplosionField(activity);
        root.addView(field, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return field;
    }

    /** Hides the view and lets squares of its pixels fly outward and fade over one second. */
    public void explode(View view) {
        int w = view.getWidth();
        int h = view.getHeight();
        view.setVisibility(View.INVISIBLE);
        // Cancels any explosion still running before starting a new one, so only one plays at a
        // time; the library keeps a list of explosions, so several can play at once.
        clear();
        if (w == 0 || h == 0) return;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int[] at = new int[2];
        int[] me = new int[2];
        view.getLocationOnScreen(at);
        getLocationOnScreen(me);
        size = Math.max(4, Math.max(w, h) / GRID);
        progress = 0;
        for (float y = 0; y < h; y += size) {
            for (float x = 0; x < w; x += size) {
                Particle p = new Particle();
                p.x = at[0] - me[0] + x;
                p.y = at[1] - me[1] + y;
                p.dx = (x - w / 2f) * (1 + random.nextFloat());
                p.dy = (y - h / 2f) * (1 + random.nextFloat()) - size * 4;
                p.colour = bitmap.getPixel((int) Math.min(x + size / 2, w - 1), (int) Math.min(y + size / 2, h - 1));
                particles.add(p);
            }
        }
        bitmap.recycle();
        animator = ValueAnimator.ofFloat(0f, 1f).setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                particles.clear();
                invalidate();
            }
        });
        animator.start();
    }

    /** Stops the explosion and removes what is left of it. */
    public void clear() {
        if (animator != null) animator.cancel();
        particles.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Particle p : particles) {
            paint.setColor(p.colour);
            paint.setAlpha((int) (Color.alpha(p.colour) * (1 - progress)));
            float x = p.x + p.dx * progress;
            float y = p.y + p.dy * progress + 400 * progress * progress;   // outward, then falling
            canvas.drawRect(x, y, x + size, y + size, paint);
        }
    }
}
