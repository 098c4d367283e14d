/*
 * Builds and posts the app's Android notifications: silent conversation notices, message notices
 * grouped under one summary, call notices, upload progress and a media-style music player. Message
 * entries are kept in an in-memory list of NotifyModel records, oldest first. Each conversation's
 * notice is rebuilt from that list as an inbox of its latest lines and posted under dialogType *
 * 1000 + participant id. Edits and removals change the list, then rerun showMessageNotification
 * with mUpdateMode set. A receiver registered in the constructor clears the list when the group is
 * dismissed. Builders and channels are created lazily and kept in fields that several methods
 * share, so what a call produces can depend on which show method ran before it.
 */
package org.qtproject.example.navamessenger;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;
import androidx.media.app.NotificationCompat.MediaStyle;

import java.util.ArrayList;
import java.util.Locale;

public class NotificationHelper {

    private static final String TAG = NotificationHelper.class.getSimpleName();
    /**
     * Key of the inline reply field: the typed text is stored under it in the reply broadcast, and
     * getMessageText reads it back from there.
     */
    private static final String REPLY_TAG = "REPLY_TAG";
    /**
     * Action of the implicit broadcast sent by the summary's delete intent; the receiver
     * registered in the constructor filters on it.
     */
    private static final String NOTIFICATION_DELETED_ACTION = "NOTIFICATION_DELETED";
    /**
     * Action set on the explicit reply broadcast to NotificationReceiver, so that receiver can
     * tell replies apart from other intents.
     */
    private static final String NOTIFICATION_SEND_ACTION = "NOTIFICATION_SEND";
    /**
     * One group key shared by message children, their summary and call notices, so the system
     * bundles them together.
     */
    private static final String NOTIFICATION_GROUP = "NOTIFICATION_GROUP";
    /**
     * Public so other classes can refer to the same channel id and action names; the play button
     * sends ACTION_PLAY whether it currently shows play or pause.
     */
    public static final String MUSIC_CHANNEL_ID = "navamusicchannel";
    public static final String ACTION_PREVIOUS = "actionPrevious";
    public static final String ACTION_PLAY = "actionPlay";
    public static final String ACTION_NEXT = "actionNext";

    /**
     * Id of the message group summary. cancelNotificationId treats this value, passed as the
     * participant id, as a request to cancel every notice and clear the history.
     */
    private static final int NOTIFICATION_ID = 1000000;
    /**
     * Fixed id for call notices, so each new call notice replaces the one before it.
     */
    private static final int NOTIFICATION_ID_CALL = 2000000;
    /**
     * Fixed id of the one music notice; every showMusicNotification call replaces it in place.
     */
    public static final int NOTIFICATION_MUSIC = 3000000;
    /**
     * Shared builder. showInCallNotification and showMessageNotification create it only when it is
     * null, showMessageNotification replaces it with its group summary builder, and
     * showNotification replaces it with a fresh call builder, so its settings depend on which of
     * these ran last.
     */
    private NotificationCompat.Builder mBuilder = null;
    /**
     * Builder of the latest per-conversation child notice built by showMessageNotification.
     */
    private NotificationCompat.Builder notification = null;
    /**
     * Rebuilt on every upload progress call.
     */
    private NotificationCompat.Builder progressBuilder = null;
    private NotificationManager mNotificationManager;
    /**
     * Cached channel for mBuilder; depending on the method that filled it, its id is the package
     * name or bundle_channel_id, which is why showNotification checks the id before reusing it.
     */
    private NotificationChannel mChannel = null;
    private NotificationChannel mChannelMusic = null;
    private Notification mNotificationMusic;
    private Context mContext;
    /**
     * Set when a message or call notice is posted and cleared by the delete receiver; while it is
     * false, showMessageNotification runs its first-show setup on mBuilder.
     */
    private boolean mNotificationShown = false;
    /**
     * True only during the rebuild that editMessageNotification and removeMessageNotification
     * trigger. While it is set, the show methods append no entry, and the message child goes to
     * the low-importance channel so the rebuild does not alert.
     */
    private boolean mUpdateMode = false;
    /**
     * Message history, oldest first. The show methods append to it. Inbox lines, unread counts and
     * edit or remove lookups scan it newest first and match on both dialog type and participant
     * id.
     */
    private ArrayList<NotifyModel> mNotificationsList;
    private NotificationChannel channelLow = null;
    /**
     * Non-null once showMessageNotification has created all three message channels; it serves as
     * the flag that they exist.
     */
    private NotificationChannel channelHigh = null;
    private NotificationChannel groupChannel = null;
    /**
     * Registered on the application context in the constructor, and unregistered in finalize.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {

        // Returns the reply text from the RemoteInput results under REPLY_TAG, or null when the
        // intent carries no such results.
        private CharSequence getMessageText(Intent intent) {
            Bundle remoteint = RemoteInput.getResultsFromIntent(intent);
            if (remoteint != null) {
                return remoteint.getCharSequence(REPLY_TAG);
            }
            return null;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.w(TAG, "BroadcastReceiver receiver onReceive:" + action);
            // The filter admits only NOTIFICATION_DELETED, so action is not null here. Clearing
            // the history makes the next message start a fresh inbox and rerun the first-show
            // setup.
            if (action.equals(NOTIFICATION_DELETED_ACTION)) {
                mNotificationsList.clear();
                mNotificationShown = false;
            }
        }
    };
    /**
     * Set once, by the first getInstance call.
     */
    private static NotificationHelper mInstance;

    /**
     * Builds an inbox of the last five entries of the whole list, for any conversation, oldest of
     * them first. With 8 entries, i runs from 5 down to 1 and reads indices 3 to 7; with 2 entries
     * it reads indices 0 and 1.
     */
    private NotificationCompat.InboxStyle getInboxStyle(Locale defaultLocale) {
        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        // Keep the last 5 notifications in the inbox style
        int i = Math.min(5, mNotificationsList.size());
        while (i > 0) {
            Spanned sp;
            // The entry type is the dialog type: 0 (one-to-one) and 2 (channel) show the name and
            // the message, and 1 (group) splits the message.
            if (mNotificationsList.get(mNotificationsList.size() - i).getType() == 0) {
                sp = Html.fromHtml(
                        String.format(
                                defaultLocale,
                                "<strong>%s:</strong> %s\n",
                                localize(mNotificationsList.get(mNotificationsList.size() - i).getName(), defaultLocale),
                                localize(mNotificationsList.get(mNotificationsList.size() - i).getMessage(), defaultLocale)));
            } else if (mNotificationsList.get(mNotificationsList.size() - i).getType() == 1) {
                // A group message is split on colons. The first part is shown in small brackets
                // after the name and the second part after the colon, so the stored text needs at
                // least one colon.
                String[] separated = mNotificationsList.get(mNotificationsList.size() - i).getMessage().split(":");
                sp = Html.fromHtml(
                        String.format(
                                defaultLocale,
                                "<strong>%s<small>[%s]</small>:</strong> %s\n",
                                localize(mNotificationsList.get(mNotificationsList.size() - i).getName(), defaultLocale),
                                localize(separated[0].trim(), defaultLocale),
                                localize(separated[1].trim(), defaultLocale)));
            } else if (mNotificationsList.get(mNotificationsList.size() - i).getType() == 2) {
                sp = Html.fromHtml(
                        String.format(
                                defaultLocale,
                                "<strong>%s:</strong> %s\n",
                                localize(mNotificationsList.get(mNotificationsList.size() - i).getName(), defaultLocale),
                                localize(mNotificationsList.get(mNotificationsList.size() - i).getMessage(), defaultLocale)));
            } else {
                // Entries of any other type, such as -1 from an unknown service type, add an empty
                // line.
                sp = Html.fromHtml("");
            }

            if (sp != null) {
                inboxStyle.addLine(sp);
            }
            i--;
        }
        return inboxStyle;
    }

    /**
     * Walks the list newest first and keeps entries with this dialog type and participant id. The
     * first five become lines, newest on top, and the rest are only counted. With seven matches it
     * shows five lines and the summary "+2 more", or its Persian form. With three matches it shows
     * three lines and reports 3 new messages.
     */
    private NotificationCompat.InboxStyle getInboxStyleForParticipant(int participantId, int dialogType, String title, Locale defaultLocale, boolean persian) {
        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        inboxStyle.setBigContentTitle(title);
        int i;
        // show last 5 notifications for participant id only
        int countOfNotifyShows = 0;
        int remainingCount = 0;
        for (i = mNotificationsList.size() - 1; i >= 0; i--) {
            // Both keys must match because the notice id scheme lets a contact, a group and a
            // channel share the same participant id.
            if (dialogType == mNotificationsList.get(i).getType() && participantId == mNotificationsList.get(i).getParticipantId()) {
                if (countOfNotifyShows < 5) {
                    Spanned sp;
                    if (mNotificationsList.get(i).getType() == 0) {
                        sp = Html.fromHtml(
                                String.format(
                                        defaultLocale,
                                        "<strong>%s:</strong> %s\n",
                                        localize(mNotificationsList.get(i).getName(), defaultLocale),
                                        localize(mNotificationsList.get(i).getMessage(), defaultLocale)));
                    } else if (mNotificationsList.get(i).getType() == 1) {
                        String[] separated = mNotificationsList.get(i).getMessage().split(":");
                        sp = Html.fromHtml(
                                String.format(
                                        defaultLocale,
                                        "<strong>%s<small>[%s]</small>:</strong> %s\n",
                                        localize(mNotificationsList.get(i).getName(), defaultLocale),
                                        localize(separated[0].trim(), defaultLocale),
                                        localize(separated[1].trim(), defaultLocale)));
                    } else if (mNotificationsList.get(i).getType() == 2) {
                        sp = Html.fromHtml(
                                String.format(
                                        defaultLocale,
                                        "<strong>%s:</strong> %s\n",
                                        localize(mNotificationsList.get(i).getName(), defaultLocale),
                                        localize(mNotificationsList.get(i).getMessage(), defaultLocale)));
                    } else {
                        sp = Html.fromHtml("");
                    }

                    if (sp != null) {
                        inboxStyle.addLine(sp);
                    }
                    countOfNotifyShows++;
                } else {
                    remainingCount++;
                }
            }
        }
        // The summary names the hidden remainder when more than five entries match, or otherwise
        // the number of lines shown.
        if (remainingCount > 0) {
            final String summary = String.format(
                    defaultLocale,
                    persian ? "و %d پیام دیگر" : "+%d more",
                    remainingCount);
            inboxStyle.setSummaryText(summary);
        } else {
            final String summary = String.format(
                    defaultLocale,
                    persian ? "%d پیام جدید دریافت شد" : "%d New messages received",
                    countOfNotifyShows);
            inboxStyle.setSummaryText(summary);
        }
        return inboxStyle;
    }

    /**
     * Posts or updates an upload's progress under the caller's target id on the low-importance
     * channel. A percentage from 0 to 99 posts an ongoing bar with a Stop action. For -1 and 100
     * the fresh builder is set up, then the method returns without calling notify, so whatever is
     * posted under target stays as it is. Any other value posts a plain notice that is not
     * ongoing.
     */
    public void notifyMessageUploading(int target, int percentage, String title) {

        Intent notificationIntent = new Intent(mContext, CustomMainActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        notificationIntent.putExtra("TYPE", "view_uploading");
        notificationIntent.putExtra("NOTIFICATION_ID", NOTIFICATION_ID);
        // The request code comes from the clock truncated to int, so each call normally gets a
        // PendingIntent of its own. Its extras ask the activity to show the uploads view.
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, (int) System.currentTimeMillis(), notificationIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        int importance = NotificationManager.IMPORTANCE_LOW;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Created here only if no earlier call made it. showMessageNotification can create it
            // again under the same id, and creating an existing channel does not change its
            // importance.
            if (null == channelLow) {
                channelLow = new NotificationChannel("nava_low", "Nava low priority", importance);
                channelLow.setDescription("Low priority notifications");
                channelLow.setVibrationPattern(new long[]{0});
                channelLow.enableVibration(true);
                mNotificationManager.createNotificationChannel(channelLow);
            }
        }
        // A new builder on every call keeps Stop actions from earlier updates from piling up,
        // since addAction appends.
        progressBuilder = new NotificationCompat.Builder(mContext);
        progressBuilder.setContentIntent(contentIntent);
        progressBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

        progressBuilder.setSmallIcon(R.drawable.smallnotify);
        progressBuilder.setTicker("Navatel Notification");
        progressBuilder.setWhen(System.currentTimeMillis());
        progressBuilder.setContentTitle("Navatel");
        progressBuilder.setColor(0xff2196f3);
        progressBuilder.setContentText(title);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The single-argument builder has no channel, so from O on the channel is set here;
            // without it the notice would not be shown.
            progressBuilder.setChannelId("nava_low");
        }
        // Only 0 to 99 count as in progress; the bar is drawn out of a maximum of 100.
        if (-1 < percentage && percentage < 100) {
            Intent stopActionIntent = new Intent(mContext, CustomMainActivity.class);
            stopActionIntent.putExtra("TYPE", "stop_uploading");
            // The Stop intent carries the upload's target id as NOTIFICATION_ID, so the activity
            // knows which notice id to stop.
            stopActionIntent.putExtra("NOTIFICATION_ID", target);
            PendingIntent StopActionPendingIntent = PendingIntent.getActivity(mContext, (int) System.currentTimeMillis(), stopActionIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            progressBuilder.setProgress(100, percentage, false);
            progressBuilder.setOngoing(true);
            progressBuilder.addAction(R.drawable.cancel, "Stop uploading", StopActionPendingIntent);
        } else if (percentage == -1) {
            progressBuilder.setProgress(100, 0, false);
            progressBuilder.setOngoing(false);
            return;
        } else if (percentage == 100) {
            progressBuilder.setProgress(100, percentage, false);
            progressBuilder.setOngoing(false);
            return;
        }
        mNotificationManager.notify(target, progressBuilder.build());
    }

    /**
     * Posts a silent conversation notice. oxid is a service type here: "oto", "grp" and "chn" map
     * to dialog types 0, 1 and 2, and anything else maps to -1. Outside update mode an entry is
     * appended, then the conversation's inbox is posted under dialogType * 1000 + id without sound
     * or vibration, with lights only when isImportant.
     */
    public void showInCallNotification(String title, String jabberUUID, int id, String from, int count, String content, String themeBgColor, String oxid, boolean isImportant, String language) {
        Log.d(TAG, String.format("showNotification: [%s][%s] %s %d %s (jid: %s)", title, from, content, count, oxid, jabberUUID));

        // Any language other than exactly "Persian" uses Locale.US; the locale only affects
        // String.format in the inbox.
        boolean persian = language.equals("Persian");
        Locale defaultLocale = persian ? new Locale("ar") : Locale.US;
        // A count of 0 or less is stored as message id 1.
        int msgId = count < 1 ? 1 : count;
        int dialogType;

        String channelId = mContext.getPackageName();
        // mBuilder is created here only when it is null, so settings that earlier calls put on it
        // stay unless they are overwritten below.
        if (mBuilder == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (null == mChannel) {
                    int importance = NotificationManager.IMPORTANCE_HIGH;
                    // An existing channel named after the package is reused as it is. A new one is
                    // created with high importance but no sound and a zero vibration pattern.
                    mChannel = mNotificationManager.getNotificationChannel(channelId);
                    if (null == mChannel) {
                        mChannel = new NotificationChannel(channelId, "Bundles notification", importance);
                        mChannel.setVibrationPattern(new long[]{0});
                        mChannel.enableVibration(true);
                        mChannel.setSound(null, null);
                        mNotificationManager.createNotificationChannel(mChannel);
                    }
                }
            }
            mBuilder = new NotificationCompat.Builder(mContext, channelId);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mBuilder.setChannelId(channelId);
            }
        }

        // Open activity within notification
        Intent notificationIntent = new Intent(mContext, CustomMainActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        notificationIntent.putExtra("guid", jabberUUID);
        notificationIntent.putExtra("from_uuid", from);
        notificationIntent.putExtra("service_type", oxid);

        // An unknown service type gives -1, so the request code and notice id become id - 1000;
        // for id 5 that is -995.
        switch (oxid) {
            case "oto":
                dialogType = 0;
                break;
            case "grp":
                dialogType = 1;
                break;
            case "chn":
                dialogType = 2;
                break;
            default:
                dialogType = -1;
                break;
        }
        // The request code is the conversation's notification id, so each conversation keeps its
        // own PendingIntent. Intent extras do not count when the platform matches PendingIntents,
        // so a shared code would let FLAG_UPDATE_CURRENT overwrite the guid, from_uuid and
        // service_type of an earlier notice.
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, (dialogType * 1000) + id, notificationIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        if (!mUpdateMode) {
            // These entries have no image, an empty message xid and content type 0, so edits and
            // removals by message xid match them only when the given id is empty.
            mNotificationsList.add(new NotifyModel(title, jabberUUID, id,  "", dialogType, from, "",
                    msgId, content, 0, themeBgColor, "", "", persian));
        }

        if(mNotificationsList.size() == 0){
            cancelNotification();
            return;
        }

        // Only lights can be requested here; sound and vibration are removed after build.
        int defaults = isImportant ? Notification.DEFAULT_LIGHTS : 0;
        NotificationCompat.InboxStyle inboxStyle = getInboxStyleForParticipant(id, dialogType, title, defaultLocale, persian);

        mBuilder.setSmallIcon(R.drawable.smallnotify);

        mBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        mBuilder.setAutoCancel(true);
        mBuilder.setStyle(inboxStyle);
        mBuilder.setContentTitle(title);
        mBuilder.setContentText(content);
        mBuilder.setContentIntent(contentIntent);
        mBuilder.setDefaults(defaults);
        mBuilder.setVibrate(new long[]{0});
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setSound(null);
        // The legacy sound and vibrate fields are cleared on the built object, so the notice
        // carries neither, whatever the builder defaults held.
        Notification notification = mBuilder.build();
        notification.vibrate = null;
        notification.sound = null;

        mNotificationShown = true;
        // For a group (1) with id 42 the notice id is 1042; a later call for that conversation
        // replaces the same notice.
        mNotificationManager.notify((dialogType * 1000) + id, notification);
    }

    /**
     * Records a message and posts two notices. The first is a child for the conversation, with its
     * last five lines, its unread count and, for one-to-one and group chats, an inline reply
     * action. The second is the group summary under NOTIFICATION_ID. Edits and removals call this
     * with mUpdateMode set, so nothing is appended and the child goes to the low channel. The
     * language argument picks the Persian or English texts.
     */
    public void showMessageNotification(String title, String jabberUUID, int id, String image, String from, String oxid, int count, String content, int content_type, String themeBgColor, String jtype, String jOwnUserId, int dialogType, boolean accepted, boolean important, boolean replayable, boolean persian, boolean isEncrypted, String language, boolean updated) {
        boolean persian2 = language.equals("Persian");
        Locale defaultLocale = persian2 ? new Locale("ar") : Locale.US;
        int msgId = count < 1 ? 1 : count;
        String mTitle = title;
        String mFrom = from;
        // An empty title or sender falls back to the JID's part before '@': for "user42@host" both
        // become "user42". Without an '@' they stay as given, even when empty.
        if (jabberUUID.indexOf('@') > -1) {
            mTitle = mTitle.length() == 0 ? jabberUUID.substring(0, jabberUUID.indexOf('@')) : mTitle;
            mFrom = mFrom.length() == 0 ? jabberUUID.substring(0, jabberUUID.indexOf('@')) : mFrom;
        }

        String channelId = mContext.getPackageName();

        if (mBuilder == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (null == mChannel) {
                    mChannel = mNotificationManager.getNotificationChannel(channelId);
                    if (null == mChannel) {
                        int importance = NotificationManager.IMPORTANCE_LOW;
                        mChannel = new NotificationChannel("bundle_channel_id", "Bundles notification", importance);
                        mNotificationManager.createNotificationChannel(mChannel);
                    }
                }
            }
            mBuilder = new NotificationCompat.Builder(mContext, channelId);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mBuilder.setChannelId(channelId);
            }
        }

        //open activity within notification
        Intent intent = new Intent(mContext, CustomMainActivity.class);
        // isForOneDest() always returns true. The content intent therefore always carries
        // SHORTCUT-TYPE-ID and SHORTCUT-TYPE, and the reply action depends only on the dialog type.
        boolean forSingle = isForOneDest();

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        PendingIntent contentIntent;
        if (!forSingle) {
            contentIntent = PendingIntent.getActivity(mContext, 0, intent,PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            intent.putExtra("SHORTCUT-TYPE-ID", id);
            intent.putExtra("SHORTCUT-TYPE", dialogType);
            // The request code is the conversation's notification id, so each conversation keeps
            // its own PendingIntent and FLAG_UPDATE_CURRENT only refreshes that conversation's
            // SHORTCUT-TYPE-ID and SHORTCUT-TYPE extras.
            contentIntent = PendingIntent.getActivity(mContext, (dialogType * 1000) + id, intent,PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // One RemoteInput keyed by REPLY_TAG. Its label is Persian or English, following language.
        RemoteInput.Builder replyInputBuilder = new RemoteInput.Builder(REPLY_TAG);
        replyInputBuilder.setLabel(persian2 ? "\u067e\u0627\u0633\u062e" : "Reply");
        RemoteInput replyInput = replyInputBuilder.build();
        NotificationCompat.Action replyAction = null;
        // Channels (type 2) never get a reply action, so replyAction stays null for them.
        if (isForOneDest() && dialogType != 2) {
            Intent replyintent = new Intent(mContext, NotificationReceiver.class);
            replyintent.setAction(NOTIFICATION_SEND_ACTION);

            // The extras repeat the message fields, so the receiver can send the reply without
            // looking anything up in this helper.
            replyintent.putExtra("NAME", mTitle);
            replyintent.putExtra("JID",jabberUUID);
            replyintent.putExtra("PARTICIPANT_ID", id);
            replyintent.putExtra("PROFPIC", image);
            replyintent.putExtra("DIALOG_TYPE", dialogType);
            replyintent.putExtra("SENDER_NAME", mFrom);
            replyintent.putExtra("MESSAGE_XID", oxid);
            replyintent.putExtra("MESSAGE_ID", msgId);
            replyintent.putExtra("MESSAGE_CONTENT", "");
            replyintent.putExtra("MESSAGE", content);
            replyintent.putExtra("MESSAGE_TYPE", content_type);
            replyintent.putExtra("THEME_BG_COLOR", themeBgColor);
            replyintent.putExtra("POPUP_TYPE", jtype);
            replyintent.putExtra("OWN_USER_ID", jOwnUserId);

            // The reply broadcast targets NotificationReceiver explicitly under
            // NOTIFICATION_SEND_ACTION. It carries everything needed to send the reply without
            // opening the app. Its request code is the conversation's notification id, so a reply
            // goes to the conversation it was typed in.
            PendingIntent piReply = PendingIntent.getBroadcast(mContext, (dialogType * 1000) + id, replyintent,PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Action.Builder actionReply = new NotificationCompat.Action.Builder(R.drawable.ic_action_reply, persian2 ? "\u067e\u0627\u0633\u062e" : "Reply", piReply);
            // Attaching the RemoteInput turns the action into an inline reply field. The system
            // writes the typed text into the broadcast under REPLY_TAG, which is why piReply is
            // created mutable.
            actionReply.addRemoteInput(replyInput);
            replyAction = actionReply.build();
        }
        // Outside update mode the new message is appended as the newest entry; the inbox, the
        // unread count and later edits all read it from the list.
        if (!mUpdateMode)
            mNotificationsList.add(new NotifyModel(mTitle, jabberUUID, id, image, dialogType, mFrom, oxid,
                    msgId, content, content_type, themeBgColor, jtype, jOwnUserId, persian2));

        // The list can be empty here only in update mode, when the caller emptied it. In that case
        // everything is cancelled and nothing is rebuilt.
        if(mNotificationsList.size() == 0){
            cancelNotification();
            return;
        }
        // Runs only while nothing is shown: after startup, after the group was dismissed, or while
        // no show method has posted since.
        if (!mNotificationShown) {
            Intent deleteIntent = new Intent(NOTIFICATION_DELETED_ACTION);
            PendingIntent deletePendingIntent = PendingIntent.getBroadcast(mContext, 0, deleteIntent, PendingIntent.FLAG_IMMUTABLE);

            mBuilder.setSmallIcon(R.drawable.smallnotify);
            mBuilder.setDeleteIntent(deletePendingIntent);
            mBuilder.setAutoCancel(true);
            mBuilder.setGroup(NOTIFICATION_GROUP);
            mBuilder.setGroupSummary(true);
            mBuilder.setColor(0xff2196f3);
        }
        // replayable adds lights, accepted adds sound, and important adds vibration with a fixed
        // pattern; otherwise the pattern is a single zero.
        int defaults = 0;
        if (replayable)
            defaults |= Notification.DEFAULT_LIGHTS;
        if (accepted)
            defaults |= Notification.DEFAULT_SOUND;
        if (important) {
            defaults |= Notification.DEFAULT_VIBRATE;
            mBuilder.setVibrate(new long[]{150, 150, 400, 150, 150});
        } else {
            mBuilder.setVibrate(new long[]{0});
        }
        mBuilder.setContentTitle(mTitle);
        mBuilder.setDefaults(defaults);
        mBuilder.setContentText(content);
        // Set before the summary builder is made, so a later message skips the first-show setup
        // until the delete receiver clears it.
        mNotificationShown = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From O on, a notification whose channel does not exist is not shown. The summary and
            // child builders below use bundle_channel_id, nava_high and nava_low, so these must
            // exist before the notify calls. They are created once per helper, whatever other
            // channels (upload, call, music) the app already has.
            if (channelHigh == null) {
                int importance0 = NotificationManager.IMPORTANCE_LOW;
                groupChannel = new NotificationChannel("bundle_channel_id", "Bundles notification", importance0);
                groupChannel.setVibrationPattern(new long[]{0});
                groupChannel.enableVibration(true);
                mNotificationManager.createNotificationChannel(groupChannel);

                int importance1 = NotificationManager.IMPORTANCE_HIGH;
                channelHigh = new NotificationChannel("nava_high", "Nava high priority", importance1);
                channelHigh.setDescription("High priority notifications");
                channelHigh.enableLights(true);
                channelHigh.enableVibration(true);
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build();
                channelHigh.setSound(Settings.System.DEFAULT_NOTIFICATION_URI, audioAttributes);
                channelHigh.setVibrationPattern(new long[]{100, 300, 100, 300});
                mNotificationManager.createNotificationChannel(channelHigh);

                int importance2 = NotificationManager.IMPORTANCE_LOW;
                channelLow = new NotificationChannel("nava_low", "Nava low priority", importance2);
                channelLow.setDescription("Low priority notifications");
                channelLow.setVibrationPattern(new long[]{0});
                channelLow.enableVibration(true);
                mNotificationManager.createNotificationChannel(channelLow);
            }
        }
        // Group summary notification
        mBuilder = new NotificationCompat.Builder(mContext, "bundle_channel_id");
        // From here on mBuilder holds this summary builder, which showInCallNotification would
        // reuse as it is, since it is not null.
        mBuilder.setGroup(NOTIFICATION_GROUP);
        mBuilder.setGroupSummary(true);
        mBuilder.setContentTitle(persian2 ? "\u0646\u0648\u0627" : "Nava");
        mBuilder.setContentText(persian2 ? "\u067e\u06cc\u0627\u0645 \u062c\u062f\u06cc\u062f \u062f\u0631\u06cc\u0627\u0641\u062a \u0634\u062f." : "New Messages received!");
        mBuilder.setSmallIcon(R.drawable.smallnotify);
        // Dismissing the group fires the summary's delete intent, which clears the stored history.
        mBuilder.setDeleteIntent(PendingIntent.getBroadcast(mContext, 0, new Intent(NOTIFICATION_DELETED_ACTION), PendingIntent.FLAG_IMMUTABLE));

        // Only a new message outside update mode goes to the high channel with sound and
        // vibration. Rebuilds pass updated = true with mUpdateMode set, so they land on the low
        // channel and stay quiet.
        if (updated && !mUpdateMode) {
            notification = new NotificationCompat.Builder(mContext, "nava_high");
        } else
            notification = new NotificationCompat.Builder(mContext, "nava_low");
        notification.setGroup(NOTIFICATION_GROUP);
        notification.setContentTitle(mTitle);
        notification.setContentText(content);
        notification.setSmallIcon(R.drawable.smallnotify);

        notification.setGroupSummary(false);
        notification.addAction(replyAction);
        notification.setColor(0xff2196f3);
        // The badge number counts every stored entry for this conversation, not just the five
        // lines shown.
        notification.setNumber(getUnreadCountByParticipant(id, dialogType));

        notification.setContentIntent(contentIntent);
        if (dialogType == 2) {
            // No actions for channel notifications
            notification.clearActions();
        }
        // The conversation's inbox is built after the append above, so the new message is its top
        // line.
        NotificationCompat.InboxStyle inboxStyle2 = getInboxStyleForParticipant(id, dialogType, mTitle, defaultLocale, persian2);
        notification.setStyle(inboxStyle2);
        // The child is posted under the conversation's id first, then the summary under
        // NOTIFICATION_ID. Cancelling a single conversation leaves the summary in place.
        mNotificationManager.notify((dialogType * 1000) + id, notification.build());
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }

    /**
     * Posts or replaces the media-style player notice under NOTIFICATION_MUSIC. isFirst and isLast
     * hide the previous and next buttons, and isplay picks the pause or play icon and keeps the
     * notice ongoing. Both branches build the same three actions; the older one also puts an
     * actionName extra on each intent.
     */
    public void showMusicNotification(String songName, String singer, String picUrl, boolean isFirst, boolean isplay, boolean isLast) {

        Track track = new Track(songName, singer, picUrl);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (null == mChannelMusic) {
                int importance = NotificationManager.IMPORTANCE_LOW;
                mChannelMusic = new NotificationChannel(MUSIC_CHANNEL_ID, "music", importance);
                mChannelMusic.setLockscreenVisibility(64);
                mChannelMusic.enableLights(true);
                mNotificationManager.createNotificationChannel(mChannelMusic);
            }
            // picUrl is read as a local file path; decodeFile returns null when the file cannot be
            // decoded, and then no large icon is shown.
            Bitmap icon = BitmapFactory.decodeFile(track.getImage());
            Intent intent;
            PendingIntent pendingIntent = null;
            Intent playIntent;
            PendingIntent pendingPlayIntent;
            // At the ends of the list the icon is 0 and the PendingIntent stays null, so the
            // button still takes its place in the compact view.
            int icPrevious = isFirst ? 0 : R.drawable.ic_skip_previous;
            int icPlay = isplay ? R.drawable.ic_pause : R.drawable.ic_play;
            int icNext = isLast ? 0 : R.drawable.ic_skip_next;
            if (!isFirst){
                intent = new Intent(mContext, NotificationActionService.class)
                        .setAction(ACTION_PREVIOUS);
                // Every button uses request code 0. The PendingIntents still differ because their
                // intents have different actions, and actions count when PendingIntents are
                // matched.
                pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            }
            playIntent = new Intent(mContext, NotificationActionService.class)
                    .setAction(ACTION_PLAY);
            pendingPlayIntent = PendingIntent.getBroadcast(mContext, 0, playIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            PendingIntent pendingIntentNext = null;
            if (!isLast) {
                Intent intentNext = new Intent(mContext, NotificationActionService.class)
                        .setAction(ACTION_NEXT);
                pendingIntentNext = PendingIntent.getBroadcast(mContext, 0, intentNext, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            }
            Intent ri = new Intent(mContext, CustomMainActivity.class);
            // A clock-based request code; this intent only opens the main activity.
            PendingIntent contentIntent = PendingIntent.getActivity(mContext, (int) System.currentTimeMillis(), ri, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(mContext, MUSIC_CHANNEL_ID);
            notificationBuilder.setSmallIcon(R.drawable.smallnotify);
            notificationBuilder.setContentTitle(track.getTitle());
            notificationBuilder.setContentText(track.getArtist());
            notificationBuilder.setLargeIcon(icon);
            notificationBuilder.setAutoCancel(false);
            // Repeated updates under the same id, such as on every track change, do not alert
            // again.
            notificationBuilder.setOnlyAlertOnce(true);
            // While playing, the notice is ongoing and cannot be swiped away; when paused it can.
            notificationBuilder.setOngoing(isplay);
            notificationBuilder.setShowWhen(false);
            notificationBuilder.addAction(icPrevious, "Previous", pendingIntent);
            notificationBuilder.addAction(icPlay, "play", pendingPlayIntent);
            notificationBuilder.addAction(icNext, "Next", pendingIntentNext);
            MediaStyle style = new MediaStyle();
            // Keep these indices in step with the order of the three addAction(...) calls above: Previous,
            // play, Next.
            style.setShowActionsInCompactView(0, 1, 2);
            notificationBuilder.setStyle(style);
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_LOW);
            notificationBuilder.setContentIntent(contentIntent);
            mNotificationMusic = notificationBuilder.build();
        } else {
            Bitmap bm = BitmapFactory.decodeFile(track.getImage());
            Intent previousIntent = null;
            PendingIntent pendingIntentPrevious = null;
            int icPrevious = isFirst ? 0 : R.drawable.ic_skip_previous;
            if (!isFirst) {
                previousIntent = new Intent(mContext, NotificationActionService.class)
                        .setAction(ACTION_PREVIOUS)
                        .putExtra("actionName", "actionPrevious");
                pendingIntentPrevious = PendingIntent.getBroadcast(mContext, 0, previousIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            }
            Intent playIntent = new Intent(mContext, NotificationActionService.class)
                    .setAction(ACTION_PLAY)
                    .putExtra("actionName", "actionPlay");
            PendingIntent pendingPlayIntent = PendingIntent.getBroadcast(mContext, 0, playIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            int icPlay = isplay ? R.drawable.ic_pause : R.drawable.ic_play;
            PendingIntent pendingIntentNext = null;
            int icNext = isLast ? 0 : R.drawable.ic_skip_next;
            if (!isLast) {
                Intent nextIntent = new Intent(mContext, NotificationActionService.class)
                        .setAction(ACTION_NEXT)
                        .putExtra("actionName", "actionNext");
                // Like the other buttons, next is told apart by its action while sharing request
                // code 0.
                pendingIntentNext = PendingIntent.getBroadcast(mContext, 0, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            Intent ri = new Intent(mContext, CustomMainActivity.class);
            PendingIntent contentIntent = PendingIntent.getActivity(mContext, (int) System.currentTimeMillis(), ri, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(mContext, MUSIC_CHANNEL_ID);
            notificationBuilder.setSmallIcon(R.drawable.smallnotify);
            notificationBuilder.setContentTitle(track.getTitle());
            notificationBuilder.setContentText(track.getArtist());
            notificationBuilder.setLargeIcon(bm);
            notificationBuilder.setOnlyAlertOnce(true);
            notificationBuilder.setOngoing(isplay);
            notificationBuilder.setShowWhen(false);
            notificationBuilder.setAutoCancel(false);
            notificationBuilder.addAction(icPrevious, "Previous", pendingIntentPrevious);
            notificationBuilder.addAction(icPlay, "play", pendingPlayIntent);
            notificationBuilder.addAction(icNext, "Next", pendingIntentNext);
            MediaStyle style = new MediaStyle();
            style.setShowActionsInCompactView(0, 1, 2);
            notificationBuilder.setStyle(style);
            notificationBuilder.setContentIntent(contentIntent);
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_LOW);
            mNotificationMusic = notificationBuilder.build();
        }
        // Both branches leave the built notice in mNotificationMusic, and it is posted under the
        // one fixed music id.
        mNotificationManager.notify(NOTIFICATION_MUSIC, mNotificationMusic);
    }

    /**
     * Posts a call notice under NOTIFICATION_ID_CALL, replacing any earlier one. The caller's from
     * becomes the title and title the text, and tapping opens the activity with the shortcut
     * extras. accepted adds sound, lights adds lights, and important adds vibration.
     */
    public void showNotification(String title, String jabberUUID, String from, String content, int id, int dialogType, boolean accepted, boolean important, boolean lights, boolean isEncrypted, String language) {
        boolean persian = language.equals("Persian");
        Locale defaultLocale = persian ? new Locale("ar") : Locale.US;
        // This clamps id to at least 1. It serves both as the request code and as the
        // SHORTCUT-TYPE-ID extra, so two calls with the same id share one PendingIntent.
        int shortcutId = id < 1 ? 1 : id;
        String channelId = mContext.getPackageName();
        // Each call notice starts from a builder of its own on the channel named after the
        // package: mBuilder may still be the message group summary on the low-importance bundle
        // channel, and mChannel that bundle channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (null == mChannel || !channelId.equals(mChannel.getId())) {
                // An existing channel named after the package is kept with its settings; only a
                // missing one is created with high importance and the vibration pattern.
                mChannel = mNotificationManager.getNotificationChannel(channelId);
                if (null == mChannel) {
                    mChannel = new NotificationChannel(channelId, "Nava Default", NotificationManager.IMPORTANCE_HIGH);
                    mChannel.setDescription(title);
                    mChannel.enableVibration(true);
                    mChannel.setVibrationPattern(new long[]{150, 150, 400, 150, 150});
                    mNotificationManager.createNotificationChannel(mChannel);
                }
            }
        }
        // The fresh builder is stored in mBuilder, so a later showInCallNotification reuses this
        // call builder.
        mBuilder = new NotificationCompat.Builder(mContext, channelId);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mBuilder.setChannelId(channelId);
        } else mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        mBuilder.setSmallIcon(R.drawable.smallnotify);
        mBuilder.setAutoCancel(true);
        mBuilder.setGroup(NOTIFICATION_GROUP);
        mBuilder.setGroupSummary(false);
        mBuilder.setColor(0xff2196f3);

        if (important) {
            mBuilder.setVibrate(new long[]{150, 150, 400, 150, 150});
        } else {
            mBuilder.setVibrate(new long[]{0});
        }

        Intent intent = new Intent(mContext, CustomMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.putExtra("SHORTCUT-TYPE-ID", shortcutId);
        intent.putExtra("SHORTCUT-TYPE", dialogType);
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, shortcutId, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        // The defaults request sound only when accepted, then add lights and vibration as asked.
        int flags = accepted ? Notification.DEFAULT_SOUND : 0;
        if (lights) {
            flags |= Notification.DEFAULT_LIGHTS;
        }

        if (important) {
            flags |= Notification.DEFAULT_VIBRATE;
        }
        mBuilder.clearActions();
        // Title and text are taken from from and title in that order.
        mBuilder.setContentTitle(from);
        mBuilder.setDefaults(flags);
        mBuilder.setContentIntent(contentIntent);
        mBuilder.setContentText(title);
        mNotificationManager.notify(NOTIFICATION_ID_CALL, mBuilder.build());
        // Marking a notice as shown here also makes the next showMessageNotification skip its
        // first-show setup.
        mNotificationShown = true;
    }

    public NotificationHelper(Context context) {
        mContext = context;
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // The history list exists before the receiver is registered, so the receiver can always
        // clear it.
        mNotificationsList = new ArrayList<>();

        // Register our notification receiver
        Context ctx1 = mContext.getApplicationContext();
        IntentFilter intf = new IntentFilter(NOTIFICATION_DELETED_ACTION);
        // From API 33 on, the registration states its export flag; the older overload takes none.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ctx1.registerReceiver(receiver, intf, Context.RECEIVER_EXPORTED);
        } else {
            ctx1.registerReceiver(receiver, intf);
        }
    }

    /**
     * The first call creates the helper from the application context; later calls return it and
     * ignore their argument.
     */
    public static NotificationHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new NotificationHelper(context.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * Since isForOneDest returns true, this returns the name of the oldest stored entry, which
     * requires a non-empty list.
     */
    private String getName(boolean mIspersion, Locale defaultLocale) {
        if (isForOneDest()) {
            return localize(mNotificationsList.get(0).getName(), defaultLocale);
        } else
            return mIspersion ? "\u0646\u0648\u0627\u062a\u0644" : "Navatel";
    }

    /**
     * Formats one entry the same way as the inbox lines; an sLocate of -1 selects the newest
     * entry.
     */
    private Spanned getStyledText(Locale defaultLocale, int sLocate) {
        Spanned sp;
        if (sLocate == -1) {
            sLocate = mNotificationsList.size() - 1;
        }
        if (mNotificationsList.get(sLocate).getType() == 0) {
            sp = Html.fromHtml(
                    String.format(
                            defaultLocale,
                            "<strong>%s:</strong> %s\n",
                            localize(mNotificationsList.get(sLocate).getName(), defaultLocale),
                            localize(mNotificationsList.get(sLocate).getMessage(), defaultLocale)));
        } else if (mNotificationsList.get(sLocate).getType() == 1) {
            String[] separated = mNotificationsList.get(sLocate).getMessage().split(":");
            sp = Html.fromHtml(
                    String.format(
                            defaultLocale,
                            "<strong>%s<small>[%s]</small>:</strong> %s\n",
                            localize(mNotificationsList.get(sLocate).getName(), defaultLocale),
                            localize(separated[0].trim(), defaultLocale),
                            localize(separated[1].trim(), defaultLocale)));
        } else if (mNotificationsList.get(sLocate).getType() == 2) {
            sp = Html.fromHtml(
                    String.format(
                            defaultLocale,
                            "<strong>%s:</strong> %s\n",
                            localize(mNotificationsList.get(sLocate).getName(), defaultLocale),
                            localize(mNotificationsList.get(sLocate).getMessage(), defaultLocale)));
        } else
            sp = Html.fromHtml("");
        return sp;
    }

    /**
     * Plain-text form of getStyledText. For a group entry the name is dropped and the first two
     * colon parts are shown as "part: part".
     */
    private Spanned getText(Locale defaultLocale, int sLocate) {
        Spanned sp;
        if (sLocate == -1) {
            sLocate = mNotificationsList.size() - 1;
        }
        if (mNotificationsList.get(sLocate).getType() == 0) {
            sp = Html.fromHtml(
                    String.format(
                            defaultLocale,
                            "%s: %s\n",
                            localize(mNotificationsList.get(sLocate).getName(), defaultLocale),
                            localize(mNotificationsList.get(sLocate).getMessage(), defaultLocale)));
        } else if (mNotificationsList.get(sLocate).getType() == 1) {
            String[] separated = mNotificationsList.get(sLocate).getMessage().split(":");
            sp = Html.fromHtml(
                    String.format(
                            defaultLocale,
                            "%s: %s\n",
                            localize(separated[0].trim(), defaultLocale),
                            localize(separated[1].trim(), defaultLocale)));
        } else if (mNotificationsList.get(sLocate).getType() == 2) {
            sp = Html.fromHtml(
                    String.format(
                            defaultLocale,
                            "%s: %s\n",
                            localize(mNotificationsList.get(sLocate).getName(), defaultLocale),
                            localize(mNotificationsList.get(sLocate).getMessage(), defaultLocale)));
        } else
            sp = Html.fromHtml("");
        return sp;
    }

    /**
     * Counts every stored entry with this dialog type and participant id; showMessageNotification
     * uses it as the badge number.
     */
    private int getUnreadCountByParticipant(int participantId, int dialogType) {
        int number = 0;
        for (int i = mNotificationsList.size() - 1; i >= 0; --i) {
            if (dialogType == mNotificationsList.get(i).getType() && participantId == mNotificationsList.get(i).getParticipantId())
                ++number;
        }
        return number;
    }

    private boolean isForOneDest() {
        return true;
    }

    private static boolean isRTL() {
        return isRTL(Locale.getDefault());
    }

    /**
     * Reads the bidirectional class of the first character of the locale's display name. That name
     * is rendered in the default locale, so the result also depends on the device language.
     */
    private static boolean isRTL(Locale locale) {
        final byte directionality = Character.getDirectionality(locale.getDisplayName().charAt(0));
        return directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT || directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC;
    }

    private String localize(String str, Locale defaultLocale) {
        return str;
    }

    /**
     * cancelAll removes every notice of the app, including music and upload progress, and the
     * history is emptied with it.
     */
    public void cancelNotification() {
        mNotificationManager.cancelAll();
        mNotificationsList.clear();
    }

    /**
     * With the participant id equal to NOTIFICATION_ID, everything is cancelled and the history
     * cleared. With id -1, the notice under participantId itself is cancelled. Otherwise the
     * notice under id * 1000 + participantId is cancelled: (7, 1) cancels 1007. The history is
     * touched only in the first case.
     */
    public void cancelNotificationId(int participantId, int id) {
        if (participantId == NOTIFICATION_ID) {
            mNotificationManager.cancelAll();
            mNotificationsList.clear();
        }
        else if (id == -1)
            mNotificationManager.cancel(participantId);
        else
            mNotificationManager.cancel(id * 1000 + participantId);
    }

    public void closeNotificationDrawer() {
        // Collapse notification drawer
        Intent ci = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        mContext.getApplicationContext().sendBroadcast(ci);
    }

    /**
     * Finds the newest entry of the conversation whose message xid equals oldMessageId, replaces
     * its text and xid, then rebuilds the conversation's notice in update mode. If no entry
     * matches, nothing changes and nothing is posted.
     */
    public void editMessageNotification(int type, int participantId, String oldMessageId, String newMessageId, String content) {
        int i;
        boolean needToUpdate = false;
        NotifyModel updatable = null;
        for (i = mNotificationsList.size() - 1; i >= 0; i--) {
            if (type == mNotificationsList.get(i).getType() && participantId == mNotificationsList.get(i).getParticipantId()) {
                // updatable is the conversation's newest entry, which may be a different entry
                // from the one edited. It only supplies the fields for the rebuild, while the
                // inbox lines come from the list.
                if (updatable == null)
                    updatable = mNotificationsList.get(i);
                if (mNotificationsList.get(i).getMsgXid().equals(oldMessageId)) {
                    mNotificationsList.get(i).setMessage(content);
                    mNotificationsList.get(i).setMsgXid(newMessageId);
                    // The break means that when several entries share the old xid, only the newest
                    // of them is changed.
                    needToUpdate = true;
                    break;
                }
            }
        }
        if (!needToUpdate)
            return;
        // Update mode keeps the rebuild from appending an entry and sends it to the low channel,
        // and the false flags turn off lights, sound and vibration.
        mUpdateMode = true;
        showMessageNotification(
                updatable.getName(),
                updatable.getJid(),
                updatable.getParticipantId(),
                updatable.getProfpic(),
                updatable.getSenderName(),
                updatable.getMsgXid(),
                updatable.getMsgId(),
                updatable.getMessage(),
                updatable.getMsgType(),
                updatable.getThemeBGColor(),
                updatable.getPopupType(),
                updatable.getJownUserId(),
                updatable.getType(),
                false,
                false,
                false,
                false,
                false,
                updatable.isPersian() ? "Persian" : "English",
                true
        );
        mUpdateMode = false;
    }

    @Override
    public void finalize() throws Throwable {
        // getInstance passes the application context, so unregistering on mContext matches the
        // registration made in the constructor.
        mContext.unregisterReceiver(receiver);
        super.finalize();
    }

    /**
     * Removes every entry and cancels each one's notice under type * 1000 + participant id; for
     * type 0 and participant 7 that is 7. Entries of the same conversation cancel the same id
     * again, which has no further effect. The group summary stays posted.
     */
    public void removeAllNotificationsId() {
        for (int i = mNotificationsList.size() - 1; i >= 0; i--) {
            int type = mNotificationsList.get(i).getType();
            int participantId = mNotificationsList.get(i).getParticipantId();
            // Walking down from the end, removing index i leaves the indices still to be visited
            // unchanged.
            mNotificationsList.remove(i);
            cancelNotificationId(participantId, type);
        }
    }

    /**
     * The conversation's newest entry with messageId is removed, and the rebuild uses the fields of
     * its newest entry left. When the conversation has none left, only its notification is
     * cancelled, or everything when no entry is left at all.
     */
    public void removeMessageNotification(int type, int participantId, String messageId) {
        int i;
        boolean needToUpdate = false;
        NotifyModel updatable = null;
        for (i = mNotificationsList.size() - 1; i >= 0; i--) {
            if (type == mNotificationsList.get(i).getType() && participantId == mNotificationsList.get(i).getParticipantId()) {
                // needToUpdate limits removal to the first, newest, match. Other entries of the
                // conversation are skipped here, and the newest of them becomes updatable.
                if (!needToUpdate && mNotificationsList.get(i).getMsgXid().equals(messageId)) {
                    mNotificationsList.remove(i);
                    needToUpdate = true;
                } else if (updatable == null)
                    updatable = mNotificationsList.get(i);
            }
        }
        if (!needToUpdate)
            return;
        if (updatable == null) {
            if (mNotificationsList.size() == 0)
                cancelNotification();
            else
                cancelNotificationId(participantId, type);
            return;
        }
        // The rebuild posts the shrunken inbox and unread count quietly in update mode.
        mUpdateMode = true;
        showMessageNotification(
                updatable.getName(),
                updatable.getJid(),
                updatable.getParticipantId(),
                updatable.getProfpic(),
                updatable.getSenderName(),
                updatable.getMsgXid(),
                updatable.getMsgId(),
                updatable.getMessage(),
                updatable.getMsgType(),
                updatable.getThemeBGColor(),
                updatable.getPopupType(),
                updatable.getJownUserId(),
                updatable.getType(),
                false,
                false,
                false,
                false,
                false,
                updatable.isPersian() ? "Persian" : "English",
                true
        );
        mUpdateMode = false;
    }

    /**
     * Drops every entry of one conversation. If entries of other conversations remain, only this
     * conversation's notice is cancelled and the summary stays. If the history is now empty, every
     * notice is cancelled. When nothing matched, nothing happens.
     */
    public void removeNotificationsFor(int participantId, int type, String language) {
        Locale defaultLocale = language.equals("Persian") ? new Locale("ar") : Locale.US;
        boolean needToUpdate = false;
        // Removal walks down from the end, so the indices still to be visited stay valid.
        for (int i = mNotificationsList.size() - 1; i >= 0; i--) {
            if (type == mNotificationsList.get(i).getType() && participantId == mNotificationsList.get(i).getParticipantId()) {
                mNotificationsList.remove(i);
                needToUpdate = true;
            }
        }
        if (!needToUpdate)
            return;
        if (mNotificationsList.size() == 0) {
            cancelNotification();
            return;
        }
        cancelNotificationId(participantId, type);
    }

    /**
     * One stored message. As a non-static inner class, every entry holds a reference to the
     * helper. Only the message and its xid can change, through edits.
     */
    public class NotifyModel {
        private String jid;
        private String jownUserId;
        private String message;
        private String msgXid;
        private int msgId;
        private String name;
        private int participantId;
        private String profpic;
        private int type;
        private String senderName;
        private int msgType;
        private String themeBGColor;
        private String popupType;
        private boolean persian;

        /**
         * The parameter order differs from the field order. type is the dialog type (0, 1, 2 or
         * -1), and msgType is the content type passed by the caller.
         */
        public NotifyModel(String name, String jid, int participantId, String profpic, int type, String senderName, String msgXid, int msgId, String message, int msgType, String themeBGColor, String popupType, String jownUserId, boolean isPersian) {
            this.message = message;
            this.name = name;
            this.jid = jid;
            this.profpic = profpic;
            this.senderName = senderName;
            this.msgXid = msgXid;
            this.msgId = msgId;
            this.msgType = msgType;
            this.themeBGColor = themeBGColor;
            this.popupType = popupType;
            this.jownUserId = jownUserId;
            this.type = type;
            this.participantId = participantId;
            this.persian = isPersian;
        }

        public String getJid() {
            return jid;
        }

        public String getJownUserId() {
            return this.jownUserId;
        }

        /**
         * For Persian entries, the fixed English placeholders of media messages are swapped for
         * fixed replacement strings; any other text is returned as stored.
         */
        public String getMessage() {
            if (persian)
                switch (message) {
                    case "Photo Message":
                        return "\u067e\u06cc\u0627\u0645 \u062a\u0635\u0648\u06cc\u0631\u06cc";
                    case "Video Message":
                        return "\u067e\u06cc\u0627\u0645 \u0648\u06cc\u062f\u06cc\u0648\u06cc\u06cc";
                    case "File Message":
                        return "\u067e\u06cc\u0627\u0645 \u0641\u0627\u06cc\u0644\u06cc";
                    case "Unknown Message":
                        return "\u067e\u06cc\u0627\u0645 \u067e\u0634\u062a\u06cc\u0628\u0627\u0646\u06cc \u0646\u0634\u062f\u0647";
                    case "Sticker Message":
                        return "\u067e\u06cc\u0627\u0645 \u0686\u0633\u0628\u0627\u0646\u06a9";
                    case "Location Message":
                        return "\u067e\u06cc\u0627\u0645 \u0645\u0648\u0642\u0639\u06cc\u062a \u0645\u06a9\u0627\u0646\u06cc";
                    case "Audio Message":
                        return "\u067e\u06cc\u0627\u0645 \u0635\u0648\u062a\u06cc";
                    default:
                        return this.message;
                }
            return this.message;
        }

        public int getMsgId() {
            return msgId;
        }

        public int getMsgType() {
            return msgType;
        }

        public String getMsgXid() {
            return this.msgXid;
        }

        public String getName() {
            return this.name;
        }

        public int getParticipantId() {
            return participantId;
        }

        public String getPopupType() {
            return this.popupType;
        }

        public String getProfpic() {
            return this.profpic;
        }

        public String getSenderName() {
            return this.senderName;
        }

        public String getThemeBGColor() {
            return this.themeBGColor;
        }

        public int getType() {
            return type;
        }

        public boolean isPersian() {
            return persian;
        }

        /**
         * Used by editMessageNotification together with setMsgXid, so the entry then matches the
         * new xid.
         */
        public void setMessage(String message) {
            this.message = message;
        }

        public void setMsgXid(String msgXid) {
            this.msgXid = msgXid;
        }
    }

}
