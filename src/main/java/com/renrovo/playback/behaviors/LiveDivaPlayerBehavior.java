/*
 * Reacts to player lifecycle and timing events for live streams by driving an IDivaPlayerControl:
 * starting at the live point, pausing or ending on suspend, clamping seeks to the video bounds,
 * and rebuilding the DivaPlayerContext on each time update. All position arithmetic goes through
 * the time resolver's long conversion. The only mutable state is the DVR type, which decides
 * whether the expected end can extend the end position.
 */
package com.renrovo.playback.behaviors;

import android.util.Log;

import com.renrovo.commons.interactive.VideoData;
import com.renrovo.playback.CapabilityVideoPlugin;
import com.renrovo.playback.DivaPlayerContext;
import com.renrovo.playback.PlayerStatus;
import com.renrovo.playback.interfaces.IDivaPlayerBehavior;
import com.renrovo.playback.interfaces.IDivaPlayerControl;
import com.renrovo.playback.interfaces.IDivaPlayerTimeResolver;

public class LiveDivaPlayerBehavior<P> implements IDivaPlayerBehavior<P> {

    /**
     * Distance in resolver units that the current position may fall behind the start position
     * before onUpdateTimes seeks back to the start.
     */
    protected static final long seekTolerance = 20000;
    /**
     * Distance past the end position that the current position may run before onUpdateTimes pins
     * the end there and ends playback.
     */
    protected static final long liveTolerance = 2000;
    int dvrType = VideoData.VideoSource.DVRTYPE_FULL;

    public LiveDivaPlayerBehavior(int dvrType) {
        this.dvrType = dvrType;
    }

    @Override
    public void onPlayerBuried(IDivaPlayerControl<P> player,
                               IDivaPlayerTimeResolver<P> timeResolver) {
        player.pause();
        player.endPlay();
    }

    @Override
    public void onPlayerReady(IDivaPlayerControl<P> player,
                              IDivaPlayerTimeResolver<P> timeResolver) {
        player.playLive();
    }

    @Override
    public void onPlayerResume(IDivaPlayerControl<P> player,
                               DivaPlayerContext<P> parameters,
                               PlayerStatus oldStatus,
                               IDivaPlayerTimeResolver<P> timeResolver,
                               boolean isResuming,
                               Long seekTo) {
        // Nothing happens unless both the previous status and the saved context are known.
        if (oldStatus != null && parameters != null) {
            if (isResuming) {
                if (oldStatus == PlayerStatus.Playing
                        || oldStatus == PlayerStatus.Prepared
                        || oldStatus == PlayerStatus.VideoReady
                        || oldStatus == PlayerStatus.Preparing) {
                    // A pending seek only selects the live point; the seekTo value itself is never
                    // used as a position.
                    if (seekTo != null) {
                        player.playLive();
                    }
                    else {
                        player.playAt(parameters.getCurrentPosition(), true);
                    }
                }
                else {
                    // From other previous states the player is positioned, at the live point or
                    // the saved position, and then left paused.
                    if (seekTo != null) {
                        player.playLive();
                    } else {
                        player.setStartupPosition(parameters.getCurrentPosition());
                    }
                    player.pause();
                }
            } else {
                // Without resuming, only a previously Playing player restarts at the saved
                // position.
                if (oldStatus == PlayerStatus.Playing) {
                    player.playAt(parameters.getCurrentPosition(), true);
                } else {
                    player.setStartupPosition(parameters.getCurrentPosition());
                    player.pause();
                }
            }
        }
    }

    @Override
    public void onPlayerSuspend(IDivaPlayerControl<P> player,
                                IDivaPlayerTimeResolver<P> timeResolver) {
        // With background persistence the stream is only paused; without it playback is also
        // ended.
        boolean isBackgroundPersistenceEnabled = player.askCapabilityVideoPlugin(CapabilityVideoPlugin.backgroungPersistence);
        if (isBackgroundPersistenceEnabled) {
            player.pause();
        } else {
            player.pause();
            player.endPlay();
        }
    }

    /**
     * Live streams take no action when the video ends.
     */
    @Override
    public void onVideoEnded(IDivaPlayerControl<P> player,
                             IDivaPlayerTimeResolver<P> timeResolver) {
        
    }

    @Override
    public P onSeekCalled(IDivaPlayerControl<P> player, P seekWhere,
            IDivaPlayerTimeResolver<P> timeResolver) {
        // Example: bounds 0 and 3600000 turn a seek to -5000 into 0 and a seek to 4000000 into
        // 3600000. Both checks compare the requested value, so if the start lies after the end the
        // end bound wins.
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
    public boolean onCanPlay(IDivaPlayerControl<P> player,
            IDivaPlayerTimeResolver<P> timeResolver) {
        return true;
    }
    
    @Override
    public DivaPlayerContext<P> onUpdateTimes(IDivaPlayerControl<P> player, DivaPlayerContext<P> parameters,
			IDivaPlayerTimeResolver<P> timeResolver) {
        long startNum = timeResolver.convertPositionToLong(parameters.getStartPosition());
        long currentNum = timeResolver.convertPositionToLong(parameters.getCurrentPosition());
        long endNum = timeResolver.convertPositionToLong(parameters.getEndPosition());
        long initialStartNum = timeResolver.convertPositionToLong(parameters.getOriginalVideoStart());
        long expectedEndNum = timeResolver.convertPositionToLong(parameters.getExpectedEnd());

        // With full DVR the end is the later of the reported end and the expected end, e.g. end
        // 50000 and expected 60000 give 60000; other DVR types keep the reported end. The result
        // becomes the new expected end in every branch.
        long fixedEndNum = dvrType == VideoData.VideoSource.DVRTYPE_FULL ? (endNum > expectedEndNum ? endNum : expectedEndNum) : endNum;

        // Example: start 100000 puts the threshold at 80000, so current 70000 resets start and
        // current to the start and seeks there, unless 70000 is the original video start.
        if (currentNum < startNum - seekTolerance  && currentNum != initialStartNum) {
            // if current position is before the start position by more than the tolerance
            // and it is not the original video start

            // Let's go back to the start position
            parameters = new DivaPlayerContext<P>(parameters.getStartPosition(),
                    parameters.getStartPosition(),
                    parameters.getEndPosition(),
                    parameters.getVideoStartPosition(),
                    parameters.getVideoEndPosition(),
                    parameters.getOriginalVideoStart(),
                    timeResolver.convertLongToPosition(fixedEndNum));
            player.seek(parameters.getStartPosition());
		}
        else if (currentNum - liveTolerance > endNum && endNum > startNum) {

            // past the end beyond the live tolerance: pin the end to the current position and end playback
            parameters = new DivaPlayerContext<P>(parameters.getStartPosition(),
					parameters.getCurrentPosition(),
					parameters.getCurrentPosition(),
					parameters.getVideoStartPosition(),
					parameters.getVideoEndPosition(),
                    parameters.getOriginalVideoStart(),
					timeResolver.convertLongToPosition(fixedEndNum));

            Log.e("BUG", "endPlay called on Behaviour Live");
            player.endPlay(true);
		} else {
            // Inside both tolerances the positions are kept and only the expected end is
            // refreshed.
            parameters = new DivaPlayerContext<P>(parameters.getStartPosition(),
                    parameters.getCurrentPosition(),
                    parameters.getEndPosition(),
                    parameters.getVideoStartPosition(),
                    parameters.getVideoEndPosition(),
                    parameters.getOriginalVideoStart(),
                    timeResolver.convertLongToPosition(fixedEndNum));
        }

        return parameters;
    }

    /**
     * Changes the DVR type after construction; it takes effect on the next onUpdateTimes.
     */
    @Override
    public void setDvrType(int dvrType) {
        this.dvrType = dvrType;
    }

}
