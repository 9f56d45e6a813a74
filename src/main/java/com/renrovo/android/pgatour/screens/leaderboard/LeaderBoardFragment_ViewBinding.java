/*
 * Wires a LeaderBoardFragment to the views of its inflated layout. The constructor looks up each
 * view by resource id, stores it in the fragment's fields and attaches the close-button click
 * handler, and unbind later undoes all of that. The binding keeps the fragment and the close
 * button so that unbind can reverse exactly what the constructor set. unbind may be called at most
 * once, and only after construction has finished.
 */
package com.renrovo.android.pgatour.screens.leaderboard;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrovo.android.pgatour.R;

public final class LeaderBoardFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; finding it null is how a second unbind call is detected.
   */
  private LeaderBoardFragment target;

  /**
   * Kept only so unbind can detach the click listener, since the fragment has no field for this
   * button.
   */
  private View closeLeaderBoardButtonView;

  @UiThread
  public LeaderBoardFragment_ViewBinding(final LeaderBoardFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws IllegalStateException when the id is missing or the view has the
    // wrong type, and the quoted text names the field in that message, so construction fails
    // instead of leaving a field null.
    target.skinsRowLabel = Utils.findRequiredViewAsType(source, R.id.skins_row_label, "field 'skinsRowLabel'", TextView.class);
    target.winningsRowLabel = Utils.findRequiredViewAsType(source, R.id.winnings_row_label, "field 'winningsRowLabel'", TextView.class);
    target.labelRowHole = Utils.findRequiredViewAsType(source, R.id.label_row_hole, "field 'labelRowHole'", TextView.class);
    target.labelRowWinner = Utils.findRequiredViewAsType(source, R.id.label_row_winner, "field 'labelRowWinner'", TextView.class);
    target.labelRowScore = Utils.findRequiredViewAsType(source, R.id.label_row_score, "field 'labelRowScore'", TextView.class);
    target.labelRowValue = Utils.findRequiredViewAsType(source, R.id.label_row_value, "field 'labelRowValue'", TextView.class);
    target.logoMainImageView = Utils.findRequiredViewAsType(source, R.id.logo_main_iv, "field 'logoMainImageView'", ImageView.class);
    // Bound as a plain View, so a view of any type is accepted for this id.
    target.progressBarBg = Utils.findRequiredView(source, R.id.progress_bar_bg, "field 'progressBarBg'");
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.labelLeaderTextView = Utils.findRequiredViewAsType(source, R.id.label_leader_text, "field 'labelLeaderTextView'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list_leaderboard_rv, "field 'recyclerView'", RecyclerView.class);
    // Here the description names the handler method, so that is what a missing-view error reports.
    view = Utils.findRequiredView(source, R.id.close_leaderboard_button, "method 'onCloseLeaderBoardButtonPressed'");
    closeLeaderBoardButtonView = view;
    // The debouncing listener ignores further clicks that arrive before the current one has been
    // handled, so a quick double tap closes the leaderboard only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCloseLeaderBoardButtonPressed();
      }
    });
    // The four player slots are optional, and a missing id yields null, which arrayOf drops. For
    // example, if player_3_image is absent the array has three views and index 2 holds player 4's
    // image, so indices need not match player numbers.
    target.playersRowImageView = Utils.arrayOf(Utils.<ImageView>findOptionalViewAsType(source, R.id.player_1_image, "field 'playersRowImageView'", ImageView.class), Utils.<ImageView>findOptionalViewAsType(source, R.id.player_2_image, "field 'playersRowImageView'", ImageView.class), Utils.<ImageView>findOptionalViewAsType(source, R.id.player_3_image, "field 'playersRowImageView'", ImageView.class), Utils.<ImageView>findOptionalViewAsType(source, R.id.player_4_image, "field 'playersRowImageView'", ImageView.class));
    target.playersRowNameTextView = Utils.arrayOf(Utils.<TextView>findOptionalViewAsType(source, R.id.player_1_row_name_tv, "field 'playersRowNameTextView'", TextView.class), Utils.<TextView>findOptionalViewAsType(source, R.id.player_2_row_name_tv, "field 'playersRowNameTextView'", TextView.class), Utils.<TextView>findOptionalViewAsType(source, R.id.player_3_row_name_tv, "field 'playersRowNameTextView'", TextView.class), Utils.<TextView>findOptionalViewAsType(source, R.id.player_4_row_name_tv, "field 'playersRowNameTextView'", TextView.class));
    target.playersRowSkinTextView = Utils.arrayOf(Utils.<TextView>findOptionalViewAsType(source, R.id.player_1_row_skin_tv, "field 'playersRowSkinTextView'", TextView.class), Utils.<TextView>findOptionalViewAsType(source, R.id.player_2_row_skin_tv, "field 'playersRowSkinTextView'", TextView.class), Utils.<TextView>findOptionalViewAsType(source, R.id.player_3_row_skin_tv, "field 'playersRowSkinTextView'", TextView.class), Utils.<TextView>findOptionalViewAsType(source, R.id.player_4_row_skin_tv, "field 'playersRowSkinTextView'", TextView.class));
    target.playersRowWinningsTextView = Utils.arrayOf(Utils.<TextView>findOptionalViewAsType(source, R.id.player_1_row_winnings_tv, "field 'playersRowWinningsTextView'", TextView.class), Utils.<TextView>findOptionalViewAsType(source, R.id.player_2_row_winnings_tv, "field 'playersRowWinningsTextView'", TextView.class), Utils.<TextView>findOptionalViewAsType(source, R.id.player_3_row_winnings_tv, "field 'playersRowWinningsTextView'", TextView.class), Utils.<TextView>findOptionalViewAsType(source, R.id.player_4_row_winnings_tv, "field 'playersRowWinningsTextView'", TextView.class));
  }

  @Override
  public void unbind() {
    // Copies the field to a local before clearing it, so the fields below stay reachable and a
    // repeated call fails at once.
    LeaderBoardFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields lets the fragment outlive its view hierarchy without holding on to
    // those views.
    target.skinsRowLabel = null;
    target.winningsRowLabel = null;
    target.labelRowHole = null;
    target.labelRowWinner = null;
    target.labelRowScore = null;
    target.labelRowValue = null;
    target.logoMainImageView = null;
    target.progressBarBg = null;
    target.progressBar = null;
    target.labelLeaderTextView = null;
    target.recyclerView = null;
    target.playersRowImageView = null;
    target.playersRowNameTextView = null;
    target.playersRowSkinTextView = null;
    target.playersRowWinningsTextView = null;

    // The anonymous listener captures the fragment, so it is detached before the button reference
    // is dropped; the call needs closeLeaderBoardButtonView still set, which fixes the order.
    closeLeaderBoardButtonView.setOnClickListener(null);
    closeLeaderBoardButtonView = null;
  }
}
