/*
 * Holds a signed-in member's auth token and profile fields and moves them between
 * SharedPreferences, DalvetorLoginManager and Parcels. A login response is copied in by the
 * LoginBody constructor; setAuthToken then writes every field to the preferences file named after
 * the app_name string, passes the object to the login manager and, if asked, broadcasts a login
 * refresh and restarts the auth check. getAuthToken reads the same keys back, treating a missing
 * token as not signed in. clear blanks every field in memory and leaves stored preferences
 * untouched. char flags are stored as ints in both preferences and parcels.
 */
package com.brametro.dalvetor.v2.common.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import com.brametro.dalvetor.DalvetorEventBus;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;

/**
 * 아지톡 인증 토큰, 유저 아이디 보관하는 모델
 */
public class AuthToken implements Parcelable {

    /**
     * getAuthToken and setAuthTokenSave must use the same key and the same type for each field,
     * since SharedPreferences throws a ClassCastException when a key is read with a different type
     * than it was stored with.
     */
    public static final String KEY_AUTH_TOKEN = "authToken";
    public static final String KEY_NICK_NAME = "nickName";
    public static final String KEY_ATIST_YN = "atistYn";
    public static final String KEY_ATIST_ID = "atistID";
    public static final String KEY_MEMBER_KEY = "memberKey";
    public static final String KEY_USER_ID = "userID";
    public static final String KEY_DEVICE_ID = "deviceID";
    public static final String KEY_ISADULT = "ISADULT";
    public static final String KEY_REAL_NAME = "REAL_NAME";
    public static final String KEY_MEMBERNAME = "MEMBERNAME";
    public static final String KEY_ISSETADULTAUTHNUM = "ISSETADULTAUTHNUM";
    public static final String KEY_SESSION_ID = "SESSION_ID";
    public static final String KEY_ENC_MEMBER_KEY = "ENC_MEMBER_KEY";
    public static final String KEY_SVC_STATUS = "svcStatus";
    public static final String KEY_DISPLAY_MEMBER_ID = "displayMemberId";
    public static final String KEY_MEMBER_TYPE = "memberType";
    public static final String KEY_DISPLAY_LOGIN_ID = "displayLoginId";

    public String authToken;
    public String nickName;
    public String atistYn;
    public String userID;
    public String deviceID;
    public long memberKey;
    public long atistID;

    public char ISADULT;
    public char REAL_NAME;
    public String MEMBERNAME;
    public char ISSETADULTAUTHNUM;
    public String SESSION_ID;
    public String ENC_MEMBER_KEY;
    public int svcStatus;
    public String displayMemberId;
    public String memberType;
    public String displayLoginId;

    public AuthToken() {
    }

    public AuthToken(LoginBody loginBody) {
        this.authToken = loginBody.token;
        this.nickName = loginBody.memberNickName;
        // Any nonzero artist id marks an artist: artistId 0 gives "N", while 1234 gives "Y".
        this.atistYn = loginBody.artistId == 0 ? "N" : "Y";
        this.atistID = loginBody.artistId;
        this.memberKey = loginBody.memberKey;
        this.ISADULT = loginBody.isAdult;
        this.REAL_NAME = loginBody.realName;
        this.MEMBERNAME = loginBody.memberName;
        this.ISSETADULTAUTHNUM = loginBody.isSetAdultAuthNum;
        this.SESSION_ID = loginBody.sessionId;
        this.ENC_MEMBER_KEY = loginBody.encMemberKey;
        this.displayMemberId = loginBody.displayMemberId;
        this.memberType = loginBody.memberType;
        this.userID = loginBody.memberId;
        this.displayLoginId = loginBody.displayLoginId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getNickName() {
        return this.nickName;
    }

    /**
     * With a null context nothing changes. When no token is stored, authToken becomes null, the
     * other fields are left as they were, and false is returned. Otherwise every field is
     * overwritten, each using its current value as the default for a missing key.
     */
    public boolean getAuthToken(Context context) {
        if (context == null) {
            return false;
        }
        SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);

        authToken = pref.getString(KEY_AUTH_TOKEN, null);
        if (authToken == null) {
            return false;
        }
        nickName = pref.getString(KEY_NICK_NAME, nickName);
        atistYn = pref.getString(KEY_ATIST_YN, atistYn);
        atistID = pref.getLong(KEY_ATIST_ID, atistID);
        memberKey = pref.getLong(KEY_MEMBER_KEY, memberKey);
        deviceID = pref.getString(KEY_DEVICE_ID, deviceID);
        userID = pref.getString(KEY_USER_ID, userID);

        // Flags are stored as ints, so each read is cast back to char; the current char widens to
        // int to serve as the default.
        ISADULT = (char) pref.getInt(KEY_ISADULT, ISADULT);
        REAL_NAME = (char) pref.getInt(KEY_REAL_NAME, REAL_NAME);
        MEMBERNAME = pref.getString(KEY_MEMBERNAME, MEMBERNAME);
        ISSETADULTAUTHNUM = (char) pref.getInt(KEY_ISSETADULTAUTHNUM, ISSETADULTAUTHNUM);
        SESSION_ID = pref.getString(KEY_SESSION_ID, SESSION_ID);
        ENC_MEMBER_KEY = pref.getString(KEY_ENC_MEMBER_KEY, ENC_MEMBER_KEY);
        svcStatus = pref.getInt(KEY_SVC_STATUS, svcStatus);
        displayMemberId = pref.getString(KEY_DISPLAY_MEMBER_ID, displayMemberId);
        memberType = pref.getString(KEY_MEMBER_TYPE, memberType);
        displayLoginId = pref.getString(KEY_DISPLAY_LOGIN_ID, displayLoginId);
        return true;
    }

    /**
     * The order is save, hand over, then broadcast, so the login manager already holds this object
     * when the refresh event goes out.
     */
    public void setAuthToken(Context context, boolean sendBroadcastEvent) {
        setAuthTokenSave(context);
        DalvetorLoginManager.setAuthToken(this, context);
        if (sendBroadcastEvent) {
            DalvetorEventBus.sendBroadcastEvent(DalvetorEventBus.TYPE_REFRESH_LOGIN);
            // 인증토큰 체크 재요청 실행
            DalvetorLoginManager.startCheckAuth(context);
        }
    }

    /**
     * 브로드 케스트로 로그인 상태를 알리지 않는 방식으로 authtoken 등록
     */
    public void setAuthTokenNotBroadcast(Context context) {
        // Reloads the stored values into this object first, overwriting whatever fields it held,
        // and does nothing when no token is stored; the reloaded values are then written back and
        // handed to the login manager without any event.
        if (!getAuthToken(context)) {
            return;
        }

        setAuthTokenSave(context);
        DalvetorLoginManager.setAuthToken(this, context);
    }

    public void setAuthTokenSave(Context context) {
        // Every field is written, so stored values follow this object; a null string removes its
        // key, which getAuthToken then treats as missing, e.g. a null authToken makes getAuthToken
        // return false.
        SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.putString(KEY_AUTH_TOKEN, authToken);
        editor.putString(KEY_NICK_NAME, nickName);
        editor.putString(KEY_ATIST_YN, atistYn);

        editor.putLong(KEY_ATIST_ID, atistID);
        editor.putLong(KEY_MEMBER_KEY, memberKey);
        editor.putString(KEY_DEVICE_ID, deviceID);
        editor.putString(KEY_USER_ID, userID);

        // char values widen to int here and are cast back to char in getAuthToken and the Parcel
        // constructor.
        editor.putInt(KEY_ISADULT, ISADULT);
        editor.putInt(KEY_REAL_NAME, REAL_NAME);
        editor.putString(KEY_MEMBERNAME, MEMBERNAME);
        editor.putInt(KEY_ISSETADULTAUTHNUM, ISSETADULTAUTHNUM);
        editor.putString(KEY_SESSION_ID, SESSION_ID);
        editor.putString(KEY_ENC_MEMBER_KEY, ENC_MEMBER_KEY);
        editor.putInt(KEY_SVC_STATUS, svcStatus);
        editor.putString(KEY_DISPLAY_MEMBER_ID, displayMemberId);
        editor.putString(KEY_MEMBER_TYPE, memberType);
        editor.putString(KEY_DISPLAY_LOGIN_ID, displayLoginId);

        // apply() writes in the background. DalvetorLoginManager receives this object right away
        // without waiting for the write.
        editor.apply();
        DalvetorLoginManager.setAuthToken(this);
    }

    /**
     * memberKey is reset to -1, while atistID and the other numeric and char fields go to 0.
     */
    public void clear() {
        authToken = null;
        nickName = null;
        atistYn = null;
        atistID = 0;
        memberKey = -1;
        deviceID = null;
        userID = null;
        ISADULT = 0;
        REAL_NAME = 0;
        MEMBERNAME = null;
        ISSETADULTAUTHNUM = 0;
        SESSION_ID = null;
        ENC_MEMBER_KEY = null;
        svcStatus = 0;
        displayMemberId = null;
        memberType = null;
        displayLoginId = null;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Produces a string like "name(Y, token)", with "null" in place of any missing part.
        builder.append(nickName).append("(").append(atistYn).append(", ").append(authToken).append(")");
        return builder.toString();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so a change on one side must be
     * mirrored on the other. atistID and svcStatus are not in the parcel, so a rebuilt object
     * holds 0 for both.
     */
    public AuthToken(Parcel parcel) {
        authToken = parcel.readString();
        nickName = parcel.readString();
        atistYn = parcel.readString();
        memberKey = parcel.readLong();
        deviceID = parcel.readString();
        userID = parcel.readString();

        ISADULT = (char) parcel.readInt();
        REAL_NAME = (char) parcel.readInt();
        MEMBERNAME = parcel.readString();
        ISSETADULTAUTHNUM = (char) parcel.readInt();
        SESSION_ID = parcel.readString();
        ENC_MEMBER_KEY = parcel.readString();
        displayMemberId = parcel.readString();
        memberType = parcel.readString();
        displayLoginId = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(authToken);
        dest.writeString(nickName);
        dest.writeString(atistYn);
        dest.writeLong(memberKey);
        dest.writeString(deviceID);
        dest.writeString(userID);

        dest.writeInt(ISADULT);
        dest.writeInt(REAL_NAME);
        dest.writeString(MEMBERNAME);
        dest.writeInt(ISSETADULTAUTHNUM);
        dest.writeString(SESSION_ID);
        dest.writeString(ENC_MEMBER_KEY);
        dest.writeString(displayMemberId);
        dest.writeString(memberType);
        dest.writeString(displayLoginId);
    }

    /**
     * Required by Parcelable so the platform can rebuild AuthToken instances and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<AuthToken> CREATOR = new Parcelable.Creator<AuthToken>() {
        public AuthToken createFromParcel(Parcel parcel) {
            return new AuthToken(parcel);
        }

        public AuthToken[] newArray(int size) {
            return new AuthToken[size];
        }
    };

}
