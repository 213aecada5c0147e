/*
 * Resolves the app's launcher activity from its manifest and starts it under Robolectric. It then
 * pumps the main looper for a short while, prints the view tree of the window and of any dialog
 * showing over it, and draws the window into a PNG file.
 */
package com.mivorio.dev660614.app725157;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as the launcher would, under Robolectric: `mvn -q test -Dtest=StartApp`. It
 * prints the screen's views and writes a picture of it to target/screen.png. Not a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
  @Test
  public void start() throws Exception {
    // Setting the package limits the lookup to this app's own launcher activity.
    Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setPackage(RuntimeEnvironment.getApplication().getPackageName());
    ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
    // The activity class named by the resolved entry. A launcher intent that resolved to nothing
    // would fail here with a NullPointerException.
    Class<? extends Activity> screen = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
    Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
    // The UI thread goes on running while the photos load in the background.
    for(int i = 0; i < 20; i++) {
      // Twenty rounds of 50 ms give background work about a second of real time. The idle after
      // each round delivers whatever that work posted to the UI thread.
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idle();
    }

    View root = activity.getWindow().getDecorView();
    print(root, "");
    // Null when no dialog has been shown.
    Dialog dialog = ShadowDialog.getLatestDialog();
    if(dialog != null && dialog.isShowing()) {
      System.out.println("Dialog over the screen:");
      print(dialog.getWindow().getDecorView(), "  ");
    }
    // Uses the size the decor view was laid out to during setup. A zero width or height makes
    // createBitmap throw IllegalArgumentException.
    Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(picture));
    File file = new File("target/screen.png");
    // The quality value is ignored for lossless PNG. The target folder must already exist, or
    // FileOutputStream throws.
    try(FileOutputStream out = new FileOutputStream(file)) {
      picture.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Screen written to " + file.getAbsolutePath());
  }

  private static void print(View view, String indent) {
    // The entry name comes without package or type, for example "photo". An id with no resource
    // entry, such as one generated at run time, makes getResourceEntryName throw
    // Resources.NotFoundException.
    String id = view.getId() == View.NO_ID ? "" : " id=" + view.getResources().getResourceEntryName(view.getId());
    String text = view instanceof TextView ? " text=\"" + ((TextView)view).getText() + "\"" : "";
    System.out.println(indent + view.getClass().getSimpleName() + id + text);
    // Depth first: each level of nesting adds two spaces of indent.
    if(view instanceof ViewGroup) {
      for(int i = 0; i < ((ViewGroup)view).getChildCount(); i++) {
        print(((ViewGroup)view).getChildAt(i), indent + "  ");
      }
    }
  }
}
