/*
 * Backs the social share overlay with captions and per-network enabled flags for binding. The
 * constructor resolves share messages from vocabulary tags and loads the captions. The two comment
 * commands pass a store URL, the accepted client activity names and the message to checkerSocial.
 * checkerSocial sends a plain-text share to the first installed matching activity, or opens the
 * store page when none matches. The setters raise property change notifications for bound views.
 */
package com.renrovo.social.viewmodels;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.interactive.ViewModel;
import com.renrovo.commons.reactive.Predicate;
import com.renrovo.path.IPathComposer;
import com.renrovo.vocabulary.interfaces.IVocabulary;

import java.util.List;

public class SocialPostsViewModel extends ViewModel {

    /**
     * These network names appear only in the log message written when no client is found.
     */
    private static final String network_social_facebook = "Facebook";
    private static final String network_social_twitter = "Twitter";
    private String postMessageCaption;
    private String commentButtonCaption;
    private String bePartOfStreamCaption;
    private boolean buttonFacebookEnabled;
    private boolean buttonTwitterEnabled;
    private String messageShareFacebook;
    private String messageShareTwitter;
    /**
     * These lists hold activity class names, compared against the name of each resolved share
     * activity.
     */
    private List<String> clientFacebook;
    private List<String> clientTwitter;

    private Context context;
    private IAnalyticsEventTracker eventTracker;
    private IProductLogger divaLogger;

    public SocialPostsViewModel(Context context,
                                String messageShareFacebook,
                                String messageShareTwitter,
                                boolean buttonFacebookEnable,
                                boolean buttonTwitterEnable,
                                List<String> webComponentTwitter,
                                List<String> webComponentFacebook,
                                IAnalyticsEventTracker eventTracker,
                                IVocabulary vocabulary,
                                IPathComposer pathComposer,
                                IProductLogger divaLogger){
        this.context = context;
        this.eventTracker = eventTracker;
        this.buttonFacebookEnabled = buttonFacebookEnable;
        this.buttonTwitterEnabled = buttonTwitterEnable;
        // The tag must be non-null because equals is called on it. An empty tag gives an empty
        // message. A tag found in the vocabulary is run through pathComposer.compose; otherwise
        // getWord's result for the unknown key is used as is.
        if(messageShareFacebook.equals( "" )){
            this.messageShareFacebook = "";
        } else {
            if(vocabulary.getWords().containsKey(messageShareFacebook)) {
                this.messageShareFacebook = pathComposer.compose(vocabulary.getWord(messageShareFacebook));
            } else {
                this.messageShareFacebook = vocabulary.getWord(messageShareFacebook);
            }
        }

        // The Twitter message follows the same three cases as the Facebook one.
        if(messageShareTwitter.equals( "" )){
            this.messageShareTwitter  = "";
        } else {
            if(vocabulary.getWords().containsKey(messageShareTwitter)) {
                this.messageShareTwitter = pathComposer.compose(vocabulary.getWord(messageShareTwitter));
            } else {
                this.messageShareTwitter = vocabulary.getWord(messageShareTwitter);
            }
        }
        this.clientFacebook = webComponentFacebook;
        this.clientTwitter = webComponentTwitter;
        this.divaLogger = divaLogger;

        // The captions are set through the setters so that each one raises its change
        // notification.
        setPostMessageCaption( vocabulary.getWord( "diva_social_post_your_comment" ) );
        setCommentButtonCaption( vocabulary.getWord( "diva_social_comment_button" ) );
        setBePartOfStreamCaption( vocabulary.getWord( "diva_social_be_part_of_the_commentary" ) );
    }

    public String getPostMessageCaption()
    {
        return postMessageCaption;
    }
    private void setPostMessageCaption( String value )
    {
        // This compares references, so an equal string held in a different object still assigns
        // and raises a notification.
        if( postMessageCaption == value )
            return;
        postMessageCaption = value;
        raisePropertyChanged( "PostMessageCaption" );
    }

    public String getCommentButtonCaption()
    {
        return commentButtonCaption;
    }
    private void setCommentButtonCaption( String value )
    {
        if( commentButtonCaption == value )
            return;
        commentButtonCaption = value;
        raisePropertyChanged( "CommentButtonCaption" );
    }

    /**
     * These always return true, so the comment and install commands are never gated.
     */
    public boolean canCommentFacebook() {
        return true;
    }

    public boolean canCommentTwitter() {
        return true;
    }

    public boolean canInstall() {
        return true;
    }

    private Predicate<String> isNotEmpty() {
        return new Predicate<String>() {
            @Override
            public Boolean invoke(String value) {
                return value!=null && !value.equals("");
            }
        };
    }

    public boolean getTwitterEnable()
    {
        return buttonTwitterEnabled;
    }

    public boolean getFacebookEnable()
    {
        return buttonFacebookEnabled;
    }

    public String getBePartOfStreamCaption()
    {
        return bePartOfStreamCaption;
    }
    private void setBePartOfStreamCaption( String value ) {
        if (bePartOfStreamCaption == value)
            return;
        bePartOfStreamCaption = value;
        raisePropertyChanged("BePartOfStream");
    }

    public void doCommentFacebook() {
        checkerSocial("market://details?id=com.facebook.katana", clientFacebook, network_social_facebook, messageShareFacebook);
    }

    public void doCommentTwitter() {
        checkerSocial("market://details?id=com.twitter.android", clientTwitter, network_social_twitter, messageShareTwitter);
    }

    public void doInstall(String marketUrl) {
        // No handler check is made; Android throws ActivityNotFoundException when nothing can open
        // the URI.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(marketUrl));
        context.startActivity(intent);
    }

    // Shares the message through an installed client activity from the list; opens the store page if none is found.
    private void checkerSocial(String marketUrl, List<String> views, String networkSocialName, String message) {
        // Activities are queried with flags 0, so every activity that accepts a plain-text send is
        // listed.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT,message);

        List<ResolveInfo> resInfosList = context.getPackageManager().queryIntentActivities(intent, 0);
        boolean findActivity = false;
        // The outer loop walks the package manager's order, so that order, not the list order,
        // decides which client wins when several are installed.
        for(ResolveInfo resInfo : resInfosList){
            for (String item : views) {
                // The break ends the inner loop and the outer loop stops after it, so only the
                // first matching activity is started.
                if (resInfo.activityInfo.name.equals(item)) {
                    // Naming the component makes the intent explicit, so the share goes straight
                    // to that activity without a chooser.
                    intent.setComponent(new ComponentName(resInfo.activityInfo.applicationInfo.packageName, resInfo.activityInfo.name));
                    context.startActivity(intent);
                    findActivity = true;
                    break;
                }
            }
            if (findActivity) {
                break;
            }
        }
        // This runs when no resolved activity matches, including when the list is empty. A warning
        // is logged at DETAILED level with the sharetargets category, then the store page opens.
        if(!findActivity){
            divaLogger.deliverLog(LoggingLevel.DETAILED, "Share module:'"+ networkSocialName +"' is not available","warning","sharetargets");
            doInstall(marketUrl);
        }
    }

}
