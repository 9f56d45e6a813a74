/*
 * Binds a list adapter's row views (thumbnail, hole, winner, score and value text) from a row
 * layout and reads one colour resource into the adapter at bind time. unbind clears the view
 * fields again.
 */
package com.renrovo.android.pgatour.screens.leaderboard;

import android.content.Context;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrovo.android.pgatour.R;

public final class LeaderBoardListAdapter_ViewBinding implements Unbinder {
  private LeaderBoardListAdapter target;

  @UiThread
  public LeaderBoardListAdapter_ViewBinding(LeaderBoardListAdapter target, View source) {
    this.target = target;

    // If any of these ids is missing from the row layout, or the view has another type,
    // construction throws IllegalStateException.
    target.thumbnail = Utils.findRequiredViewAsType(source, R.id.player_icon, "field 'thumbnail'", ImageView.class);
    target.hole = Utils.findRequiredViewAsType(source, R.id.hole, "field 'hole'", TextView.class);
    target.winner = Utils.findRequiredViewAsType(source, R.id.winner, "field 'winner'", TextView.class);
    target.score = Utils.findRequiredViewAsType(source, R.id.score, "field 'score'", TextView.class);
    target.value = Utils.findRequiredViewAsType(source, R.id.value_usd, "field 'value'", TextView.class);

    Context context = source.getContext();
    // ContextCompat.getColor returns the resolved colour int from the row's context. Because the
    // field is a primitive, unbind leaves it unchanged.
    target.pushColor = ContextCompat.getColor(context, R.color.text_color_push);
  }

  @Override
  public void unbind() {
    LeaderBoardListAdapter target = this.target;
    // A second unbind call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thumbnail = null;
    target.hole = null;
    target.winner = null;
    target.score = null;
    target.value = null;
  }
}
