/*
 * Runs the data-backup screen, which holds two fragments, a notice and a download-link list. Both
 * fragments are added to content_frame at creation, and setDataBackupFragment then swaps them with
 * replace while tracking the current one in mfragmentIdx and updating the toolbar title. Callers
 * open the screen through callStartActivity, optionally passing a ServiceEndInfoBody under
 * "serviceScheme" or a DataBackupStatusInfo under "landingUrlScheme". Three requests drive the
 * flow: apply shows a result popup, apply-count reports progress and can lead on to status, and
 * status builds mDataBackupApplyStatus and switches to the link fragment. Each request needs a
 * positive member key, decodes the raw body again with Gson and handles the result 500ms later on
 * mContentView.
 */
package com.brametro.dalvetor.v2.databackup;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.brametro.dalvetor.DalvetorActivityTransOptions;
import com.brametro.dalvetor.BaseActivity;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.databackup.data.DataBackupApplyApi;
import com.brametro.dalvetor.v2.databackup.data.DataBackupApplyBody;
import com.brametro.dalvetor.v2.databackup.data.DataBackupApplyCountApi;
import com.brametro.dalvetor.v2.databackup.data.DataBackupApplyCountBody;
import com.brametro.dalvetor.v2.databackup.data.DataBackupApplyStatusApi;
import com.brametro.dalvetor.v2.databackup.data.DataBackupApplyStatusBody;
import com.brametro.dalvetor.v2.databackup.data.DataBackupStatusInfo;
import com.brametro.dalvetor.v2.databackup.data.ServiceEndInfoBody;
import com.brametro.dalvetor.v2.databackup.ui.DataBackupLinkFragment;
import com.brametro.dalvetor.v2.databackup.ui.DataBackupNotiFragment;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.dalvetor.v2.util.NetworkErrorManager;
import com.brametro.dalvetor.v2.widget.DalvetorToolbar;

import java.util.ArrayList;

import loen.support.io.BaseRequest;
import loen.support.io.NetworkError;
import loen.support.io.model.Response;
import loen.support.util.LocalLog;

public class DalvetorDataBackupActivity extends BaseActivity {
    
    /**
     * Fragment index for the notice fragment, accepted by setDataBackupFragment.
     */
    public static final int DATABACKUP_NOTI = 0;
    /**
     * Fragment index for the link fragment; while it is shown, back returns to the notice.
     */
    public static final int DATABACKUP_LINK = 1;
    
    /**
     * Holds one entry per downloadable file. It stays null until the first status response and is
     * replaced with a new list on each one.
     */
    public ArrayList<DataBackupApplyStatusBody.Data.Status> mDataBackupApplyStatus;
    private FrameLayout mContentView;
    private DalvetorToolbar mDalvetorToolbar;
    private DataBackupNotiFragment mDataBackupNotiFragment;
    private DataBackupLinkFragment mDataBackupLinkFragment;
    /**
     * Starts at -1 so the first setDataBackupFragment(DATABACKUP_NOTI) call is not skipped by the
     * equality guard.
     */
    private int mfragmentIdx = -1;
    /**
     * Comes from the "serviceScheme" extra and is null when the screen is opened without it; it is
     * handed to the notice fragment.
     */
    private ServiceEndInfoBody mServiceEndInfoData = null;
    /**
     * Comes from the "landingUrlScheme" extra and is null when absent.
     */
    private DataBackupStatusInfo mDataBackupStatusInfo = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dalvetor_databackup);

        // Either extra may be missing, which leaves its field null.
        if (getIntent() != null) {
            mServiceEndInfoData = (ServiceEndInfoBody) getIntent().getSerializableExtra("serviceScheme");
            mDataBackupStatusInfo = (DataBackupStatusInfo) getIntent().getSerializableExtra("landingUrlScheme");
        }

        // The extras must be read first because initLayout passes mServiceEndInfoData to the
        // notice fragment, and initLayout must run before setDataBackupFragment because it creates
        // the fragments that method swaps in.
        initLayout();

        setDataBackupFragment(DATABACKUP_NOTI);

        // Landing에서 넘어오는 경우에는 신청 완료 된 상태.
        if (mDataBackupStatusInfo != null && "true".equalsIgnoreCase(mDataBackupStatusInfo.getDataBackupComplete())) {
            // A landing whose completion flag is "true" in any case runs the count request in push
            // mode. That mode shows no loading dialog or popup and goes straight to the status
            // request when some backups are finished.
            requestDataBackupApplyCount(true);
            LocalLog.d("yttest", "DataBackup isSuccess = " + mDataBackupStatusInfo.getDataBackupComplete());
        }
    }

    private void initLayout() {

        // mContentView is used only to post the delayed result handling.
        mContentView = (FrameLayout) findViewById(R.id.content_frame);
        mDataBackupNotiFragment = DataBackupNotiFragment.newInstance(mServiceEndInfoData);
        mDataBackupLinkFragment = DataBackupLinkFragment.newInstance();

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Both fragments are added to the same container. The replace in setDataBackupFragment,
        // which runs right after, removes every fragment added there and keeps only the chosen
        // one.
        ft.add(R.id.content_frame, mDataBackupNotiFragment);
        ft.add(R.id.content_frame, mDataBackupLinkFragment);
        ft.commit();
    }

    @Override
    protected String onGetToolbarType() {
        return "PrevTitle";
    }

    @Override
    public void onBackPressed() {
        // From the link list, back returns to the notice instead of closing the screen.
        if (mfragmentIdx == DATABACKUP_LINK) {
            setDataBackupFragment(DATABACKUP_NOTI);
        } else {
            super.onBackPressed();
        }
    }


    public void setTitleText(String titleText) {
        // The toolbar is fetched on every call and may be null. Its previous button routes through
        // onBackPressed, so it follows the same link-to-notice rule.
        mDalvetorToolbar = getToolbar();
        if (null != mDalvetorToolbar) {
            mDalvetorToolbar.setTitle(titleText);
            mDalvetorToolbar.setOnPrevClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    public void setDataBackupFragment(int frgIdx) {
        // Asking for the fragment already shown does nothing, so neither the title nor the
        // transaction is repeated.
        if (mfragmentIdx == frgIdx) return;
        mfragmentIdx = frgIdx;

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        switch (frgIdx) {
            case DATABACKUP_NOTI:
                setTitleText(getString(R.string.databackup_noti_title));
                ft.replace(R.id.content_frame, mDataBackupNotiFragment);
                // commitAllowingStateLoss does not throw when the activity state is already saved,
                // which matters because delayed network callbacks also switch fragments.
                ft.commitAllowingStateLoss();
                break;

            case DATABACKUP_LINK:
                setTitleText(getString(R.string.databackup_link_title));
                ft.replace(R.id.content_frame, mDataBackupLinkFragment);
                ft.commitAllowingStateLoss();
                break;
            // An unknown index shows the notice but is still stored in mfragmentIdx, so back then
            // closes the screen.
            default:
                setTitleText(getString(R.string.databackup_noti_title));
                ft.replace(R.id.content_frame, mDataBackupNotiFragment);
                ft.commitAllowingStateLoss();
                break;

        }
    }

    /**
     * A BaseActivity caller gets the push-from-right transition; any other context starts the
     * activity plainly.
     */
    public static void callStartActivity(Context context) {
        Intent intent = new Intent(context, DalvetorDataBackupActivity.class);
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).startActivity(intent, DalvetorActivityTransOptions.TransitionType.PUSH_FROM_RIGHT);
        } else {
            context.startActivity(intent);
        }
    }

    public static void callStartActivity(Context context, ServiceEndInfoBody ServiceEndInfoData) {
        Intent intent = new Intent(context, DalvetorDataBackupActivity.class);
        // With null data no extra is added, and onCreate reads null for it.
        if (ServiceEndInfoData != null) {
            intent.putExtra("serviceScheme", ServiceEndInfoData);
        }

        if (context instanceof BaseActivity) {
            ((BaseActivity) context).startActivity(intent, DalvetorActivityTransOptions.TransitionType.PUSH_FROM_RIGHT);
        } else {
            context.startActivity(intent);
        }
    }
    
    /**
     * A bare null second argument is ambiguous between this overload and the ServiceEndInfoBody
     * one, so callers must pass a typed value.
     */
    public static void callStartActivity(Context context,  DataBackupStatusInfo landingData) {
        Intent intent = new Intent(context, DalvetorDataBackupActivity.class);
        if (landingData != null) {
            intent.putExtra("landingUrlScheme", landingData);
        }

        if (context instanceof BaseActivity) {
            ((BaseActivity) context).startActivity(intent, DalvetorActivityTransOptions.TransitionType.PUSH_FROM_RIGHT);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Both dates are passed to the API as given; their format is not checked here.
     */
    public void requestDataBackupApply(String startDate, String endDate) {
        final long memberKey = DalvetorLoginManager.getMemberKey(this);
        // With no logged-in member (key of 0 or less) the method returns without a dialog or a
        // request.
        if (memberKey <= 0) {
            return;
        }
        showLoadingDialog(false);
        DataBackupApplyApi api = new DataBackupApplyApi(memberKey);
        api.setStartDate(startDate);
        api.setEndDate(endDate);
        requestApi(api, new BaseRequest.OnRequestCallback<DataBackupApplyBody>() {
            @Override
            public void onResult(Response response, final DataBackupApplyBody applyInfo) {
                String responseStr = response.getBody();
                LocalLog.d("yttest", "requestDataBackupApply() ::: responseStr = " + responseStr);

                Gson gson_DataBackpup_Apply = new Gson();
                // The typed applyInfo argument is not used; the raw body is decoded again into
                // dataBackupApplyInfo.
                final DataBackupApplyBody dataBackupApplyInfo = gson_DataBackpup_Apply.fromJson(responseStr, DataBackupApplyBody.class);
                LocalLog.d("yttest", "requestDataBackupApply() ::: onResult resultMessage = " + dataBackupApplyInfo.resultMessage + " / resultCode = " + dataBackupApplyInfo.resultCode);
                // The dialog is hidden and the popup shown 500ms after the response arrives.
                mContentView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingDialog();

                        // Only resultCode 0 leads to a popup; any other code just hides the
                        // dialog.
                        if (dataBackupApplyInfo.resultCode == 0) {
                            String message = getString(R.string.databackup_popup_dupl_reset_days);
                            
                            // "Succ" maps to the 7-day link message and "Dupl" to the duplicate
                            // message. "NoData" and any other value map to the no-data message, so
                            // the initial assignment is always overwritten.
                            switch (dataBackupApplyInfo.data.rsltMsg) {
                                case "Succ":
                                    message = getString(R.string.databackup_popup_7days_link);
                                    break;
                                case "Dupl":
                                    message = getString(R.string.databackup_popup_dupl_reset_days);
                                    break;
                                case "NoData":
                                default:
                                    message = getString(R.string.databackup_popup_nodata);
                                    break;
                            }

                            notiPopupDialog(message, null, null);

                        }
                    }
                }, 500);
                

            }

            @Override
            public void onError(NetworkError error) {
                hideLoadingDialog();
                // A request error with the ERROR_STATUS_BIGDATA status hides the dialog and shows
                // nothing; any other error goes to NetworkErrorManager.showError.
                if (error.getErrorType() == NetworkError.TYPE_REQUEST && error.getStatusCode() == NetworkErrorManager.ERROR_STATUS_BIGDATA) {
                } else {
                    NetworkErrorManager.showError(66, error, null);
                }
            }
        });
    }

    /**
     * A user-started check, which uses the loading dialog and the popups.
     */
    public void requestDataBackupApplyCount() {
        requestDataBackupApplyCount(false);
    }

    /**
     * isPush true skips the dialog and popups and only decides whether to request the status list.
     */
    public void requestDataBackupApplyCount(final boolean isPush) {
        final long memberKey = DalvetorLoginManager.getMemberKey(this);
        if (memberKey <= 0) {
            return;
        }
        // Push mode opens no loading dialog, although onError still calls hideLoadingDialog.
        if (!isPush) {
            showLoadingDialog(false);
        }
        DataBackupApplyCountApi api = new DataBackupApplyCountApi(memberKey);
        requestApi(api, new BaseRequest.OnRequestCallback<DataBackupApplyCountBody>() {
            @Override
            public void onResult(Response response, DataBackupApplyCountBody countBody) {
                String responseStr = response.getBody();
                LocalLog.d("yttest", "requestDataBackupApplyCount() ::: responseStr = " + responseStr);

                Gson gson_DataBackpup_Apply = new Gson();
                final DataBackupApplyCountBody applyCountInfo = gson_DataBackpup_Apply.fromJson(responseStr, DataBackupApplyCountBody.class);
                if (applyCountInfo.data != null)
                    LocalLog.d("yttest", "Apply total count : "+applyCountInfo.data.totalApplyCnt +" / finish : "+applyCountInfo.data.finishApplyCnt);

                if (!isPush) {
                    mContentView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideLoadingDialog();

                            // Example: total 3 and finish 1 formats both counts into the message,
                            // and the positive button then requests the status list. Total 2 and
                            // finish 0 shows the creating-data message instead, and its positive
                            // button only dismisses.
                            if (applyCountInfo.data != null && applyCountInfo.data.totalApplyCnt > 0)
                            {
                                String message = getString(R.string.databackup_popup_finish_count, applyCountInfo.data.totalApplyCnt, applyCountInfo.data.finishApplyCnt);

                                if (applyCountInfo.data.finishApplyCnt == 0) //생성중일 경우 문구 변경
                                {
                                    message = getString(R.string.databackup_popup_creating_data);
                                }

                                notiPopupDialog(message, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (applyCountInfo.data.finishApplyCnt > 0)
                                            requestDataBackupStatus();

                                        dialog.dismiss();
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });

                            } else
                            {
                                // Null data or a total of 0 shows the not-applied message with no
                                // button handlers.
                                String message = getString(R.string.databackup_popup_not_apply);
                                notiPopupDialog(message, null, null);
                            }

                        }
                    }, 500);

                }
                else //push 받고 판단하는 경우.
                {
                    // In push mode the status list is requested only when at least one backup has
                    // finished, and nothing is shown otherwise.
                    if (applyCountInfo.data != null && applyCountInfo.data.finishApplyCnt > 0)
                        requestDataBackupStatus();
                }


            }

            @Override
            public void onError(NetworkError error) {
                hideLoadingDialog();
                if (error.getErrorType() == NetworkError.TYPE_REQUEST && error.getStatusCode() == NetworkErrorManager.ERROR_STATUS_BIGDATA) {
                } else {
                    NetworkErrorManager.showError(66, error, null);
                }
            }
        });
    }

    public void requestDataBackupStatus() {
        final long memberKey = DalvetorLoginManager.getMemberKey(this);
        if (memberKey <= 0) {
            return;
        }
        showLoadingDialog(false);
        DataBackupApplyStatusApi api = new DataBackupApplyStatusApi(memberKey);
        requestApi(api, new BaseRequest.OnRequestCallback<DataBackupApplyStatusBody>() {
            @Override
            public void onResult(Response response, DataBackupApplyStatusBody statusInfo) {
                String responseStr = response.getBody();
                LocalLog.d("yttest", "requestDataBackupApplyCount() ::: responseStr = " + responseStr);

                Gson gson_DataBackpup_Apply = new Gson();
                DataBackupApplyStatusBody datatBackupBody = gson_DataBackpup_Apply.fromJson(responseStr, DataBackupApplyStatusBody.class);

                // Each returned status becomes one or more file entries in a new list.
                ArrayList<DataBackupApplyStatusBody.Data.Status> applyStatus = datatBackupBody.data.status;
                mDataBackupApplyStatus = new ArrayList<DataBackupApplyStatusBody.Data.Status>();
                String path = "";
                if (applyStatus.size() > 0) {
                    for (DataBackupApplyStatusBody.Data.Status status : applyStatus) {
                        DataBackupApplyStatusBody.Data.Status fileStatus = null;
                        LocalLog.d("yttest", "DataBackupApplyStatusBody() ::: useUrlflag = " + status.urlUseFlag + " / StartDate = " + status.backupDataStartDate);
                        // The label joins the start and end dates with their dashes turned into
                        // dots, so "YYYY-MM-DD" becomes "YYYY.MM.DD".
                        path = status.backupDataStartDate.replace("-", ".") + " - " + status.backupDataEndDate.replace("-", ".");

                        // A comma-separated download path yields one entry per file, numbered from
                        // 1 in order, each named by the last 25 characters of its path; for
                        // example, "a,b,c" gives entries 1, 2 and 3.
                        if (status.downloadFilePath.contains(",")) {
                            String[] fileNames = status.downloadFilePath.split(",");
                            int pathCount = 0;
                            for (String fileName : fileNames) {
                                pathCount++;
                                LocalLog.d("yttest", pathCount + ". downloadFilePath : " + fileName + " / urlUseFlag = " + status.urlUseFlag);
                                int length = fileName.length();
                                String sub = fileName.subSequence(length - 25, length).toString();
                                fileStatus = new DataBackupApplyStatusBody.Data.Status(pathCount, sub, fileName, status.backupDataStartDate, status.urlUseFlag);
                                mDataBackupApplyStatus.add(fileStatus);
                            }
                        } else {
                            // A single path yields one entry numbered 1, named by the date-range
                            // label plus ".zip".
                            path += ".zip";
                            fileStatus = new DataBackupApplyStatusBody.Data.Status(1, path, status.downloadFilePath, status.backupDataStartDate, status.urlUseFlag);
                            mDataBackupApplyStatus.add(fileStatus);
                        }

                    }
                }

                // The switch to the link fragment happens 500ms later even when the list is empty.
                mContentView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingDialog();
                        setDataBackupFragment(DATABACKUP_LINK);
                    }
                }, 500);

            }

            @Override
            public void onError(NetworkError error) {
                hideLoadingDialog();
                if (error.getErrorType() == NetworkError.TYPE_REQUEST && error.getStatusCode() == NetworkErrorManager.ERROR_STATUS_BIGDATA) {
                } else {
                    NetworkErrorManager.showError(66, error, null);
                }
            }
        });
    }

}
