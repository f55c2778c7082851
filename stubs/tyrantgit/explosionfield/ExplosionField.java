/*
 * Stand-in for the ExplosionField library, which is not served: explode shrinks and fades the
 * view in a short animation, then hides it; no particles are drawn. A grid cell that is not laid
 * out yet comes as null and is passed over.
 */
package tyrantgit.explosionfield;

import android.app.Activity;
import android.view.View;

public class ExplosionField {
    private static final long DURATION = 150;

    public static ExplosionField attach2Window(Activity activity) {
        return new ExplosionField();
    }

    public void explode(final View view) {
        if (view == null) {
            return;
        }
        view.animate().scaleX(0f).scaleY(0f).alpha(0f).setDuration(DURATION)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        view.setVisibility(View.INVISIBLE);
                    }
                }).start();
    }
}
