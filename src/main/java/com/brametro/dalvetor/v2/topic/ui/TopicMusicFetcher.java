/*
 * Builds and binds the music module of a topic list or topic detail screen, choosing a layout by
 * template code and, for detail screens, by detail view type. createTopicModuleLayout inflates the
 * view, and setTopicDataForView fills it. For the LTL0 detail template it also keeps the player
 * controls in fields and wires clicks to initMusicPlayer. initMusicPlayer and restartPlayer pass
 * those controls, the track data and a play-action listener to the AudioPlayListener obtained
 * through getInstance, which then drives the button, progress bar, seek bar and time labels.
 * onFetcherSelected compares track ids to decide whether to reattach to playback already running
 * for this topic or to reset the player UI.
 */
package com.brametro.dalvetor.v2.topic.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v1.utils.Utillities;
import com.brametro.dalvetor.v2.topic.TopicDetailActivity;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.util.AudioPlayListener;
import com.brametro.dalvetor.v2.util.Builder;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;
import com.brametro.commonlib.utils.ClickLog;

import loen.support.app.LoenRecyclerViewFetcher;
import loen.support.ui.widget.CircularResourceImageView;
import loen.support.ui.widget.LoenImageView;
import loen.support.ui.widget.LoenTextView;
import loen.support.util.LocalLog;

public class TopicMusicFetcher extends TopicFetcher {
    /**
     * Player controls from the most recent LTL0 bind; each bind overwrites them, so they always
     * point at the last bound holder's views, and they stay null until an LTL0 bind happens.
     */
    private View progressbar_i_topic_detail_module_music_play;
    private ImageButton topic_detail_module_music_play;
    private SeekBar seekbar_topic_detail;
    private TextView topic_detail_seekbar_left_time;
    private TextView topic_detail_seekbar_right_time;

    /**
     * Obtained through getInstance on each LTL0 bind or click; it stays null for other templates,
     * which is what makes onFetcherSelected return early.
     */
    protected AudioPlayListener mPlayListener = null;

    public TopicMusicFetcher(Topic topic, String topicTemplate) {
        super(topic, topicTemplate);
    }

    @Override
    public View createTopicModuleLayout(Context context, ViewGroup parent) {
        View root = null;
        LayoutInflater inflater = LayoutInflater.from(context);

        final Topic topic = getBindData();

        // List templates LTL1 and LTL11 share layouts: channel category 1 or register type code
        // G30005 picks the first layout, and any other topic, for example category 0 with another
        // code, gets the second.
        if (topicTemplate.equalsIgnoreCase("LTL1")
                || topicTemplate.equalsIgnoreCase("LTL11")) {
            if (topic.getChannelCategory() == 1 ||
                    "G30005".equalsIgnoreCase(topic.regerTypeCode)) {
                root = inflater.inflate(R.layout.topic_list_module_music_fromstar, parent, false);
            } else {
                root = inflater.inflate(R.layout.topic_list_module_music_now, parent, false);
            }
            return root;
        } else if (topicTemplate.equalsIgnoreCase("LTL17_1")) {
            root = inflater.inflate(R.layout.topic_list_offering_top_video_music, parent, false);
            return root;
        } else if (topicTemplate.equalsIgnoreCase("LTL0")) {
            // Detail view types other than the three listed codes leave root null here, so they
            // reach the default detail layout below.
            String topicDetailViewType = getBindData().topicDetailViewType;
            if (TextUtils.isEmpty(topicDetailViewType)) {
                root = inflater.inflate(R.layout.topic_detail_module_music, parent, false);
            } else if (topicDetailViewType.equals("TD005")) {
                root = inflater.inflate(R.layout.topic_detail_module_music_trophy, parent, false);
            } else if (topicDetailViewType.equals("TD006")) {
                root = inflater.inflate(R.layout.topic_detail_module_music_new, parent, false);
            } else if (topicDetailViewType.equals("TD007")) {
                root = inflater.inflate(R.layout.topic_detail_module_music_playlist, parent, false);
            }
        }

        // Any other template falls back to the default detail layout
        if (root == null) {
            root = inflater.inflate(R.layout.topic_detail_module_music, parent, false);
        }

        return root;
    }

    @Override
    public void setTopicDataForView(LoenRecyclerViewFetcher.LoenViewHolder holder, Topic bindData, int position) {
        final Topic topic = bindData;
        if (topicTemplate.equalsIgnoreCase("LTL1")) {
            TextView tvArtist = (TextView) holder.get(R.id.tv_artist);
            tvArtist.setText(bindData.melonContsAtistName);

            TextView tvTitle = (TextView) holder.get(R.id.tv_title);
            tvTitle.setText(bindData.melonContsTitle);

            LoenImageView ivThumbNail = (LoenImageView) holder.get(R.id.topic_detail_module_music_thumbnail);
            // The thumbnail view is optional in this layout, so the image is only set when the
            // view exists.
            if (ivThumbNail != null) {
                ivThumbNail.setImageUrl(bindData.getImageUrl(), R.drawable.default_general01);
            }

            // Channel categories 0 and 1 get a 0.66 dp inset on every side, converted to pixels
            // for the current screen density.
            if (topic.mChannelCategory == 0 || topic.mChannelCategory == 1) {
                int paddingValue = DeviceScreenUtil.convertDpToPixel(0.66f, holder.context);
                ivThumbNail.setPadding(paddingValue, paddingValue, paddingValue, paddingValue);
            }
        } else if (topicTemplate.equalsIgnoreCase("LTL17_1")) {
            TextView tvTitle = (TextView) holder.get(R.id.tv_title);
            tvTitle.setText(bindData.melonContsTitle);

            LoenImageView iv = (LoenImageView) holder.get(R.id.iv_i_topic_detail_module_photo_image);
            if (iv != null) {
                iv.setImageUrl(bindData.getImageUrl(), R.drawable.default_general01);
            }
        } else if (topicTemplate.equalsIgnoreCase("LTL11")) {

            TextView tvArtist = (TextView) holder.get(R.id.tv_artist);
            tvArtist.setText(bindData.melonContsAtistName);

            TextView tvTitle = (TextView) holder.get(R.id.tv_title);
            tvTitle.setText(bindData.melonContsTitle);

            LoenImageView ivThumbNail = (LoenImageView) holder.get(R.id.topic_detail_module_music_thumbnail);
            // The image source is chosen in order: the first entry of images when the list is
            // non-empty, otherwise thumbUrl when it is not null; otherwise url keeps its initial
            // value.
            if (ivThumbNail != null) {
                String url = "";
                if (bindData.images != null && bindData.images.size() > 0) {
                    url = bindData.images.get(0).filePath;
                } else if (bindData.thumbUrl != null) {
                    url = bindData.thumbUrl;
                }

                ivThumbNail.setImageUrl(url, R.drawable.default_general02);
            }

            if (topic.mChannelCategory == 0 || topic.mChannelCategory == 1) {
                int paddingValue = DeviceScreenUtil.convertDpToPixel(0.66f, holder.context);
                ivThumbNail.setPadding(paddingValue, paddingValue, paddingValue, paddingValue);
            }
        } else if (topicTemplate.equalsIgnoreCase("LTL0")) {
            View root = null;

            final String topicDetailViewType = bindData.topicDetailViewType;
            final String tlineType = bindData.tlineType;
            final Context context = holder.context;
            root = holder.get(R.id.layout_i_topic_detail_module_music_container);
            CircularResourceImageView iv = (CircularResourceImageView)holder.get(R.id.topic_detail_module_music_mini_thumbnail);
            TextView titleTV = (TextView)holder.get(R.id.txt_music_note);
            TextView nameTV = (TextView)holder.get(R.id.topic_detail_module_music_title);
            TextView artistTV = (TextView)holder.get(R.id.topic_detail_module_music_artist);
            // These lookups refresh the shared fields so that a later click or restartPlayer
            // passes this holder's controls to the player.
            progressbar_i_topic_detail_module_music_play = holder.get(R.id.progressbar_i_topic_detail_module_music_play);
            topic_detail_module_music_play = (ImageButton) holder.get(R.id.topic_detail_module_music_play);
            // A recycled holder may still show the selected state from an earlier track, so the
            // button starts unselected on every bind.
            topic_detail_module_music_play.setSelected(false);
            seekbar_topic_detail = (SeekBar) holder.get(R.id.seekbar_topic_detail);
            topic_detail_seekbar_left_time = (TextView) holder.get(R.id.topic_detail_seekbar_left_time);
            topic_detail_seekbar_right_time = (TextView) holder.get(R.id.topic_detail_seekbar_right_time);

            iv.setImageUrl(bindData.thumbUrl, R.drawable.img_melon_default);
            nameTV.setText(bindData.melonContsTitle);
            artistTV.setText(bindData.melonContsAtistName);
            if (!TextUtils.isEmpty(topicDetailViewType)) {
                if (topicDetailViewType.equals("TD005")) {
                    TextView subTitleTV = (TextView)holder.get(R.id.txt_music_sub_note);
                    // A fixed heading is chosen by tline type: M006 gets one label and M009
                    // another, and any other value leaves the heading as the layout set it.
                    if(tlineType != null && tlineType.equals("M006")) {
                        titleTV.setText("멜론차트 실시간 1위");
                    } else if(tlineType != null && tlineType.equals("M009")) {
                        titleTV.setText("멜론차트 월간 1위");
                    }
                    subTitleTV.setText(bindData.title);
                    nameTV.setText(bindData.melonContsTitle);
                    artistTV.setText(bindData.melonContsAtistName);
                } else if (topicDetailViewType.equals("TD006")) {
                    titleTV.setText(bindData.title);
                } else if (topicDetailViewType.equals("TD007")) {
                    titleTV.setText("1st Track");
                    nameTV.setText(bindData.melonContsTitle);
                    artistTV.setText(bindData.melonContsAtistName);

                    // The description view exists only in some layouts, so it is filled only when
                    // present.
                    LoenTextView descTV = (LoenTextView) holder.get(R.id.txt_topic_music_playlist_desc);
                    if(descTV != null){
                        descTV.setText(bindData.title);
                    }
                }
            }

            // The current context is stored on the player at bind time so that restartPlayer can
            // later read it back through getCurActContext.
            mPlayListener = AudioPlayListener.getInstance(context);
            mPlayListener.setCurActContext(context);
            topic_detail_module_music_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    initMusicPlayer(context,topic);
                }
            });
            // Tapping anywhere on the module container does the same as tapping the play button.
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    initMusicPlayer(context,topic);
                }
            });
        }
    }

    /**
     * Runs when this fetcher's position is selected and settles whether the player UI belongs to
     * this topic.
     */
    @Override
    public void onFetcherSelected(int position) {
        LocalLog.d("sung", "onFetcherSelected : " + position);
        if (mPlayListener == null) {
            return;
        }
        final Topic bindData = getBindData();
        final String serviceCid = mPlayListener.getServiceCid();
        final String currentCid = mPlayListener.getCid();

        // The player UI is kept only when the service cid is non-empty, equals the current cid and
        // equals this topic's accessKey; for example, service cid "A", current cid "A" and
        // accessKey "B" fails the third test and resets the UI.
        if (TextUtils.isEmpty(serviceCid) || !currentCid.equals(serviceCid) || !serviceCid.equals(bindData.accessKey)) {
            // another track is in service: reset the player UI
            mPlayListener.resetUIController();
            return;
        }
        // Reaching this line means all three ids matched, so the player is reattached to this
        // topic's controls.
        if (currentCid.equals(serviceCid) && serviceCid.equals(bindData.accessKey)) {
            restartPlayer(bindData);
        }
    }

    /**
     * Prepares the player for this topic and then triggers it as if the play button had been
     * pressed.
     */
    private void initMusicPlayer(Context context, Topic bindData) {
        final Topic topic = bindData;
        if (mPlayListener == null) {
            mPlayListener = AudioPlayListener.getInstance(context);
        }

        final String serviceCid = mPlayListener.getServiceCid();

        // A different or empty service cid means another track (or none) owns the player, so its
        // UI is reset before being rebound to this topic.
        if (TextUtils.isEmpty(serviceCid) || !serviceCid.equals(topic.accessKey)) {
            mPlayListener.resetUIController();
        }

        // Context, thumbnail, audio data, content info, UI controls and listener are all set
        // before the onClick call at the end, so the player acts on this topic's data and views.
        mPlayListener.setCurActContext(context);
        mPlayListener.setThumbnail(Utillities.URLEncoder(topic.thumbUrl));
        mPlayListener.setAudioData(topic, null);
        mPlayListener.setContInfo(topic.melonContsTitle, topic.melonContsAtistName);
        // The controls passed here are the ones saved by the latest LTL0 bind.
        mPlayListener.setAudioUiController(topic_detail_module_music_play, progressbar_i_topic_detail_module_music_play,
                seekbar_topic_detail, topic_detail_seekbar_left_time, topic_detail_seekbar_right_time);

        final Context context2 = context;
        mPlayListener.setOnPlayActionEventListener(new AudioPlayListener.PlayActionEventListener() {
            @Override
            public void onAction(int category, String extra) {
                // Categories 1 and 3 send a click log; category 5 may open a dialog; any other
                // category is ignored.
                switch (category) {
                    case 1:
                    case 3:
                        // log click
                        callMusicTypeClickLog(context2, topic);
                        break;
                    case 5:
                        // The cast requires the context to be a TopicDetailActivity, otherwise a
                        // ClassCastException is thrown; the dialog is skipped while the activity
                        // is finishing.
                        TopicDetailActivity activity = (TopicDetailActivity) context2;
                        if (!activity.isFinishing()) {
                            showMelonDialogIfNeeded(context2, topic);
                        }
                        break;
                    default:
                        // do nothing
                }
            }

            @Override
            public void onError(int category, String extra, String msg) {
                // Only error category 5000 shows a dialog: Cancel just dismisses it, and OK calls
                // requestMelonPath(true) on the player.
                if (category == 5000) {
                    Builder dig = new Builder(context2);
                    dig.setIcon(R.drawable.icon_popup_alert);
                    dig.setMessage(msg);
                    dig.setNegativeButton(context2.getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                    dig.setPositiveButton(context2.getString(R.string.OK),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mPlayListener.requestMelonPath(true);
                                }
                            });
                    dig.show();
                }
            }
        });
        // Passing the play button to the player's own click handler starts the action with
        // everything configured above.
        mPlayListener.onClick(topic_detail_module_music_play);
    }

    /**
     * Does nothing unless the player reports it is playing; otherwise it rebinds the current
     * controls so the running playback shows in this holder's views.
     */
    private void restartPlayer(Topic bindData) {
        final Topic topic = bindData;
        if (mPlayListener.isPlaying()) {
            mPlayListener.setAudioUiController(topic_detail_module_music_play,
                    progressbar_i_topic_detail_module_music_play,
                    seekbar_topic_detail,
                    topic_detail_seekbar_left_time,
                    topic_detail_seekbar_right_time);

            // The context comes from the player itself, that is, the one last stored by a bind or
            // by initMusicPlayer; when it is null the previous action listener is kept.
            final Context context = mPlayListener.getCurActContext();
            if (context != null) {
                mPlayListener.setOnPlayActionEventListener(new AudioPlayListener.PlayActionEventListener() {
                    @Override
                    public void onAction(int category, String extra) {
                        switch (category) {
                            case 1:
                            case 3:
                                // log click
                                callMusicTypeClickLog(context, topic);
                                break;
                            case 5:
                                // As in initMusicPlayer, this cast requires the stored context to
                                // be a TopicDetailActivity.
                                TopicDetailActivity activity = (TopicDetailActivity) context;
                                if (!activity.isFinishing()) {
                                    showMelonDialogIfNeeded(context, topic);
                                }
                                break;
                            default:
                                // do nothing
                        }
                    }

                    @Override
                    public void onError(int category, String extra, String msg) {
                        if (category == 5000) {
                            Builder dig = new Builder(context);
                            dig.setIcon(R.drawable.icon_popup_alert);
                            dig.setMessage(msg);
                            dig.setNegativeButton(context.getString(R.string.cancel),
                                    new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                            dig.setPositiveButton(context.getString(R.string.OK),
                                    new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mPlayListener.requestMelonPath(true);
                                }
                            });

                            dig.show();
                        }
                    }
                });
            }
            // Sync runs whether or not a new listener was set, so the rebound views reflect the
            // current playback state.
            mPlayListener.syncUiController();
        }
    }

    /**
     * Only detail types TD007 and TD006 get a dialog, each with its own message; a null topic, an
     * empty type or any other type shows nothing.
     */
    private void showMelonDialogIfNeeded(Context context, Topic bindData) {
        if (bindData == null || TextUtils.isEmpty(bindData.topicDetailViewType)) return;

        if (bindData.topicDetailViewType.equals("TD007")) {
            new Builder(context).setIcon(R.drawable.icon_popup_alert)
                    .setMessage(context.getString(R.string.topic_melonapp_play_list_message))
                    .setPositiveButton(context.getString(R.string.OK),
                            (dialog, which) -> startMelonScheme(context, bindData))
                    .setNegativeButton(context.getString(R.string.cancel), null)
                    .show();
        } else if (bindData.topicDetailViewType.equals("TD006")) {
            new Builder(context).setIcon(R.drawable.icon_popup_alert)
                    .setMessage(context.getString(R.string.topic_melonapp_new_album_message))
                    .setPositiveButton(context.getString(R.string.OK),
                            (dialog, which) -> startMelonScheme(context, bindData))
                    .setNegativeButton(context.getString(R.string.cancel), null)
                    .show();
        }
    }

    private boolean isMusicPlaying(Topic bindData, String serviceCid) {
        if (bindData != null && mPlayListener != null) {
            if (!TextUtils.isEmpty(serviceCid) && mPlayListener.getCid().equals(serviceCid) && serviceCid.equals(bindData.accessKey)) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * True for any topic whose detail view type is non-empty, whatever its value; null topics give
     * false.
     */
    protected boolean isMelonTimeLineViewType(Topic topic) {
        if (topic == null) return false;
        if (TextUtils.isEmpty(topic.topicDetailViewType)) {
            return false;
        }
        return true;
    }

    protected void callMusicTypeClickLog(Context context, Topic topic) {
        // Sends a click log built from fixed codes, with only the topic's module sequence varying,
        // passed as its decimal string.
        ClickLog.getInstance().sendV2(context, "3", "5004010101", "D51", "", "", "",
                "P1", "N10012", Long.toString(topic.moduleSeq), "", "");
    }

    protected void startMelonScheme(Context context, Topic bindData) {
        String melonLnk = bindData.melonScheme;
        // Without a scheme link nothing is launched.
        if (TextUtils.isEmpty(melonLnk)) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(melonLnk));
        // When no installed app can handle the scheme link, a view intent for the market URL from
        // resources is started instead; that second start has no catch of its own.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
            marketIntent.setData(Uri.parse(context.getString(R.string.melon_marketURL)));
            context.startActivity(marketIntent);
        }
    }
}
