package vn.lanvetra.speak;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import vn.lanvetra.speak.activity.MainActivity;

/**
 * The start: launches the app under Robolectric as a device does (MyApplication from the
 * manifest, then the launcher activity) with the content server stand-in running, prints what the
 * home screen holds and writes its screenshot to target/home.png.
 * Run with: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        Host.start();
        Host.grantPermissions();
        Host.installRecognitionService();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView list = home.findViewById(R.id.home_list_view);
        Host.waitFor("the categories", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Picasso batches its results on a delay of the (simulated) clock: let that clock run.
        Host.waitFor("the images", () -> {
            shadowOf(home.getMainLooper()).idleFor(Duration.ofMillis(50));
            ImageView image = list.getChildAt(0).findViewById(R.id.item_home_image);
            return image.getDrawable() != null;
        });

        View decor = home.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, decor.getWidth(), decor.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        System.out.println("== Home screen: " + home.getTitle());
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = row.findViewById(R.id.item_home_text);
            TextView num = row.findViewById(R.id.item_home_num);
            System.out.println(name == null ? "  [Ad]" : "  " + name.getText() + " - " + num.getText());
        }
        System.out.println("== Screenshot: target/home.png");
    }
}
