/*
 * Reacts to lifecycle and timing events for on-demand video through IDivaPlayerControl: plain play
 * on ready, resume at a saved or requested position, clamping of seeks to the video bounds, and
 * ending playback when the current position reaches the end. Each onUpdateTimes call returns
 * either the given context or a rebuilt one.
 */
package com.renrovo.playback.behaviors;

import android.util.Log;

import com.renrovo.playback.CapabilityVideoPlugin;
import com.renrovo.playback.DivaPlayerContext;
import com.renrovo.playback.PlayerStatus;
import com.renrovo.playback.interfaces.IDivaPlayerBehavior;
import com.renrovo.playback.interfaces.IDivaPlayerControl;
import com.renrovo.playback.interfaces.IDivaPlayerTimeResolver;

public class VodDivaPlayerBehavior<P> implements IDivaPlayerBehavior<P> {

    /**
     * Distance behind the start position tolerated before onUpdateTimes moves playback back to the
     * start.
     */
    protected static final long seekTolerance = 20000;
    /**
     * Margin before the end position within which onUpdateTimes treats playback as finished.
     */
    protected static final long endTolerance = 500;

    @Override
    public void onPlayerBuried(IDivaPlayerControl<P> player,
                               IDivaPlayerTimeResolver<P> timeResolver) {
        player.pause(false);
        player.endPlay();
    }

    @Override
    public void onPlayerReady(IDivaPlayerControl<P> player,
                              IDivaPlayerTimeResolver<P> timeResolver) {
        player.play();
    }

    @Override
    public void onPlayerResume(IDivaPlayerControl<P> player,
                               DivaPlayerContext<P> parameters,
                               PlayerStatus oldStatus,
                               IDivaPlayerTimeResolver<P> timeResolver,
                               boolean isResuming,
                               Long seekTo) {
        if (oldStatus != null && parameters != null) {
            // A requested seek, converted from its long form, takes precedence over the saved
            // current position.
            P playerResumePosition = seekTo != null ? timeResolver.convertLongToPosition(seekTo) : parameters.getCurrentPosition();
            // This branch runs when resuming or when background persistence is off; otherwise only
            // a previously Playing or Prepared player is told to play.
            if (isResuming || !player.askCapabilityVideoPlugin(CapabilityVideoPlugin.backgroungPersistence)) {
                Log.e("NEXPROBLEM", "oldStatus: " + oldStatus.toString());
                if (oldStatus == PlayerStatus.Playing
                        || oldStatus == PlayerStatus.Prepared
                        || oldStatus == PlayerStatus.VideoReady
                        || oldStatus == PlayerStatus.Preparing) {
                    Log.e("NEXPROBLEM", "playAT on PlayerResume");
                    player.playAt(playerResumePosition, false);
                } else {
                    // Other previous states only set where playback will start and leave the
                    // player paused.
                    player.setStartupPosition(playerResumePosition);
                    if (timeResolver.convertPositionToLong(parameters.getCurrentPosition()) > 0)
                        Log.e("NEXPROBLEM", "pause on PlayerResume");
                    player.pause();
                }
            } else {
                if (oldStatus == PlayerStatus.Playing
                        || oldStatus == PlayerStatus.Prepared) {
                    player.play();
                }
            }
        }
    }

    @Override
    public void onPlayerSuspend(IDivaPlayerControl<P> player,
                                IDivaPlayerTimeResolver<P> timeResolver) {
        // The boxed result is unboxed by the if; both branches pause, and playback is ended only
        // without background persistence.
        Boolean isBackgroundPersistenceEnabled = player.askCapabilityVideoPlugin(CapabilityVideoPlugin.backgroungPersistence);
        if (isBackgroundPersistenceEnabled) {
            player.pause(false);
        } else {
            player.pause(false);
            player.endPlay();
        }
    }

    @Override
    public void onVideoEnded(IDivaPlayerControl<P> player,
                             IDivaPlayerTimeResolver<P> timeResolver) {
        // Unlike live, the end of an on-demand video ends playback.
        player.endPlay(true);
    }

    @Override
    public P onSeekCalled(IDivaPlayerControl<P> player, P seekWhere,
            IDivaPlayerTimeResolver<P> timeResolver) {
        // Clamps the request into the video bounds, e.g. start 0 and end 120000 turn 130000 into
        // 120000; since both checks use the requested value, the end bound wins when the start
        // lies after it.
        final DivaPlayerContext<P> parameters = player.getPlayerContext();
        long videoStartNum = timeResolver.convertPositionToLong(parameters.getVideoStartPosition());
        long videoEndNum = timeResolver.convertPositionToLong(parameters.getVideoEndPosition());

        long seekableStartNum = videoStartNum;

        // if we are seeking before the start point, move to start
        long seekableSeekWhere = timeResolver.convertPositionToLong(seekWhere);
        P seekableWhere = seekWhere;
        if (seekableSeekWhere < seekableStartNum) {
            seekableWhere = timeResolver.convertLongToPosition(seekableStartNum);
        }

        // if we are seeking after the end point, move to end
        if (seekableSeekWhere > videoEndNum) {
            seekableWhere = timeResolver.convertLongToPosition(videoEndNum);
        }

        return seekableWhere;
    }

    @Override
    public boolean onCanPlay(IDivaPlayerControl<P> player, IDivaPlayerTimeResolver<P> timeResolver) {
        return true;
    }

    @Override
    public DivaPlayerContext<P> onUpdateTimes(IDivaPlayerControl<P> player, DivaPlayerContext<P> parameters,
			IDivaPlayerTimeResolver<P> timeResolver) {
        long startNum = timeResolver.convertPositionToLong(parameters.getStartPosition());
        long currentNum = timeResolver.convertPositionToLong(parameters.getCurrentPosition());
        long endNum = timeResolver.convertPositionToLong(parameters.getEndPosition());
        long initialStartNum = timeResolver.convertPositionToLong(parameters.getOriginalVideoStart());

		// Example: start 30000 gives threshold 10000, so current 5000 resets current to the start
		// and seeks there, unless 5000 is the original start; the expected end is set to the end
		// position.
		if (currentNum < startNum - seekTolerance && currentNum != initialStartNum) {
            // if we are before the start by a given threshold
			// and current position != original start

            parameters = new DivaPlayerContext<P>(parameters.getStartPosition(),
					parameters.getStartPosition(),
					parameters.getEndPosition(),
					parameters.getVideoStartPosition(),
					parameters.getVideoEndPosition(),
                    parameters.getOriginalVideoStart(),
					parameters.getEndPosition());
            player.seek(parameters.getStartPosition());
		} else if (currentNum + endTolerance > endNum && endNum > startNum) {

            // within the end tolerance: treat the current position as the end
            parameters = new DivaPlayerContext<P>(parameters.getStartPosition(),
					parameters.getEndPosition(),
					parameters.getEndPosition(),
					parameters.getVideoStartPosition(),
					parameters.getVideoEndPosition(),
					parameters.getOriginalVideoStart(),
					parameters.getEndPosition());
            // Playback is ended only while Playing, so updates arriving while paused near the end
            // only clamp the position.
            if (player.getPlayerStatus() == PlayerStatus.Playing) {
                Log.e("BUG", "endPlay called on Behaviour Vod");
                player.endPlay(true);
            }
        }

        return parameters;
    }

    /**
     * The DVR type has no effect on on-demand playback.
     */
    @Override
    public void setDvrType(int dvrType) { }
}
