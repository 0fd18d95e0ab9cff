/*
 * Binds the row offered to a user who is not logged in. One button opens the login screen and logs
 * the click with the offer's sequence. The other opens the join agreement page in a web view.
 */
package com.brametro.dalvetor.v2.topic.offering.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brametro.dalvetor.DalvetorApi;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v1.ui.WebViewActivity;
import com.brametro.dalvetor.v2.common.LoginActivity;
import com.brametro.dalvetor.v2.common.ui.DalvetorViewPressed;
import com.brametro.dalvetor.v2.topic.offering.data.OfferInfo;
import com.brametro.commonlib.utils.DalvetorClickLogBuilder;

import loen.support.app.LoenRecyclerViewFetcher;

public class LoginViewFetcher extends LoenRecyclerViewFetcher<OfferInfo> {
    public LoginViewFetcher(OfferInfo offerInfo, String templateId) {
        super(offerInfo);
    }

    @Override
    public View createLayout(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.offering_list_loginview, parent, false);
    }

    @Override
    public void setDataForView(LoenViewHolder holder, final OfferInfo offerInfo, int position) {
        final Context context = holder.context;

        // Both buttons get their press effect and click handler through DalvetorViewPressed.
        View loginView = holder.get(R.id.login_loginbtn);

        DalvetorViewPressed.setPressedView(loginView, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The login screen is started before the click log is written; both calls use the
                // holder's context.
                LoginActivity.callStartActivity(context);

                DalvetorClickLogBuilder.clickMainOfferingLogout(context, offerInfo.starofferSeq);
            }
        });

        View signView = holder.get(R.id.login_signbtn);

        DalvetorViewPressed.setPressedView(signView, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebViewActivity.callStartActivity(context, DalvetorApi.stipulationagreement_inform, context.getString(R.string.tilte_join));
            }
        });
    }

    @Override
    public int getViewType() {
        // A fixed view-type value for this row; it differs from the 1 and 2 returned by the
        // ranking fetchers.
        return 674837;
    }

}
