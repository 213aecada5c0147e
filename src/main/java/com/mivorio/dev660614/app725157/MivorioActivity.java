/*
 * Base activity that sets the theme before creation and builds the screen from subclass hooks in a
 * fixed order. It also runs an analytics session from each start to the matching stop, and sends
 * the up button of a detail screen back to the first listed screen. initActivity is not called
 * here, so a subclass has to call it to build its screen.
 */
package com.mivorio.dev660614.app725157;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of both screens. Each screen supplies its content view, title, licence check and analytics
 * page name through the hooks below, and initActivity applies them.
 */
public abstract class MivorioActivity extends AppCompatActivity {
  static {
    // One listener for the whole app: it logs the launch each time a session starts.
    com.flurry.android.FlurryAgent.registerListener(new AppLaunchListener());
  }

  protected abstract boolean checkLicense();

  protected abstract String getActivityType();

  protected abstract String getActivityTitle();

  protected abstract void setActivityContentView();

  /**
   * Class names of the app's screens; the up button starts the one at index 0, so the array must
   * not be empty.
   */
  public abstract String[] getActivityClasses();

  protected boolean isDetailActivity() {
    return false;
  }

  public int getThemeResId() {
    // Detail screens get the detail style and every other screen gets the app theme.
    return this.isDetailActivity() ? R.style.DetailOverrides_UnpinnedNoImage : R.style.AppTheme;
  }

  /**
   * Whether AdManager puts a banner on this screen.
   */
  protected boolean showAds() {
    return true;
  }

  @Override
  protected void onCreate(Bundle savedState) {
    // The theme has to be set before super.onCreate, which can set up decor views with the theme
    // in force.
    this.setTheme(this.getThemeResId());
    super.onCreate(savedState);
  }

  /**
   * Sets the content view and the title, shows the up button on a detail screen, then checks the
   * licence. A refused check shows a dialog over the screen whose button closes the screen.
   */
  protected void initActivity() {
    // The content view comes first, so the screen's views exist and the licence dialog opens over
    // a built screen even when the check fails.
    this.setActivityContentView();
    this.setTitle(this.getActivityTitle());
    if(this.isDetailActivity() && this.getSupportActionBar() != null) {
      this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    if(!this.checkLicense()) {
      // Not cancellable: back or a touch outside cannot dismiss it, so OK, which finishes the
      // screen, is the only way out.
      new AlertDialog.Builder(this).setMessage(R.string.not_licensed).setCancelable(false).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
        @Override
        public final void onClick(DialogInterface dialog, int which) {
          MivorioActivity.this.finish();
        }
      }).create().show();
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    // The analytics session runs while a screen is started.
    com.flurry.android.FlurryAgent.onStartSession(this);
    // Logged after the session starts, so the page view belongs to that session.
    FlurryEvents.logPageView(this.getActivityType());
  }

  @Override
  protected void onStop() {
    // The session ends before super.onStop; after that FlurryEvents logs nothing until the next
    // start.
    FlurryEvents.endSession(this);
    super.onStop();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The up button of a detail screen goes back to the first screen listed.
    if(item.getItemId() == android.R.id.home && this.isDetailActivity()) {
      Intent intent = new Intent().setClassName(this, this.getActivityClasses()[0]);
      // CLEAR_TOP closes the screens above an existing instance of the target rather than adding
      // to the back stack.
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      this.startActivity(intent);
      return true;
    }

    return super.onOptionsItemSelected(item);
  }
}
