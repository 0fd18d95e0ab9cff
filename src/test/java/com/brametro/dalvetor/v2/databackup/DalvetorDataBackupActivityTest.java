/*
 * Robolectric tests of the data backup screen. Each test starts the screen with the intent its own
 * callStartActivity fires from a throwaway caller. It drives the two calendar buttons by running
 * DatePickerActivity and feeding its result back by hand. It then taps apply or inquire and reads
 * the message of the dialog the screen shows. Dialogs that wait on a server answer are polled for
 * by stepping the main looper, while checks made without a server call read the dialog at once.
 */
package com.brametro.dalvetor.v2.databackup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brametro.dalvetor.IntroActivity;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.StartTest;
import com.brametro.dalvetor.TestHost;
import com.brametro.dalvetor.v2.common.ui.DatePickerActivity;
import com.brametro.dalvetor.v2.channel.ChannelTestSupport;
import com.brametro.dalvetor.v2.databackup.data.ServiceEndInfoBody;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;

import standin.Json;
import standin.StandInServer;

/** Data backup: the date range picked through DatePickerActivity, apply, the count and the download links. */
@RunWith(RobolectricTestRunner.class)
public class DalvetorDataBackupActivityTest {
	private String host;
	private Application app;

	@Before
	public void setUp() {
		// TestHost.start gives the base address, which later serves to sign in and as the expected
		// prefix of download links.
		host = TestHost.start();
		app = RuntimeEnvironment.getApplication();
		ChannelTestSupport.permitted(); // otherwise BaseActivity opens the permission screen
		// The login manager is reached through static setters, so the token and profile are
		// cleared here to keep one test's sign-in from carrying into the next.
		DalvetorLoginManager.setAuthToken(null);
		DalvetorLoginManager.setProfile(null);
	}

	/**
	 * Opens the screen with no end info, for tests that don't check the notice dates.
	 */
	private DalvetorDataBackupActivity open() {
		return open(null);
	}

	/** The backup screen as the main screen's backup link starts it, with the end info the app started with. */
	private DalvetorDataBackupActivity open(ServiceEndInfoBody end) {
		// The bare caller exists only to give callStartActivity a context; the intent it starts is
		// captured rather than run, so the screen is built with exactly the extras its real entry
		// point puts in.
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		DalvetorDataBackupActivity.callStartActivity(caller, end);
		Intent intent = shadowOf(caller).getNextStartedActivity();
		DalvetorDataBackupActivity a = Robolectric.buildActivity(DalvetorDataBackupActivity.class, intent).setup().get();
		RecyclerView list = a.findViewById(R.id.databackup_noti_list);
		// Measuring and laying the notice list out by hand, with a tall 20000 px height, makes it
		// bind its rows so views inside them can be found by id.
		list.measure(0, 0);
		list.layout(0, 0, 1080, 20000);
		return a;
	}

	/** Taps a calendar button and picks the date in DatePickerActivity, whose result goes back to the notice screen. */
	private void pick(DalvetorDataBackupActivity a, int button, Calendar day) {
		a.findViewById(button).performClick();
		// The calendar tap must have started an activity for result; receiveResult needs that same
		// intent to match the request and route the answer back.
		ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
		DatePickerActivity picker = Robolectric.buildActivity(DatePickerActivity.class, asked.intent).setup().get();
		((DatePicker) picker.findViewById(R.id.vDatePicker)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		// Calling the picker's click handler with its confirm view makes it set a result code and
		// intent, which are then delivered to the backup screen as onActivityResult would be.
		picker.mOnClick(picker.findViewById(R.id.vDateEnter));
		shadowOf(a).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	private static String popup() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Yields null both when no dialog exists yet and when the latest one has been dismissed,
		// so a caller can poll until a new message is showing.
		TextView message = d == null || !d.isShowing() ? null : d.findViewById(R.id.message);
		return message == null ? null : message.getText().toString();
	}

	/** Waits for the server's answer, which the screen shows half a second later. */
	private static String awaitPopup() {
		TestHost.waitFor(() -> {
			// Each poll runs 100 ms of main looper time, enough steps for the screen's delayed
			// show to run after the answer comes in.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return popup() != null;
		});
		return popup();
	}

	private static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.positive_container).performClick();
	}

	@Test
	public void theNoticeShowsTheBackupAndServiceEndDates() {
		// the intro asks the server for the end info and hands it to the main screen
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, StartTest.launcherIntent(new Intent(Intent.ACTION_MAIN))).setup().get();
		// StartTest.next returns the intent the intro started, whose serviceScheme extra carries
		// the end info it got from the server.
		DalvetorDataBackupActivity a = open((ServiceEndInfoBody) StartTest.next(intro).getSerializableExtra("serviceScheme"));
		JsonObject end = StandInServer.store().object("endInfo");
		// The server gives dates with '-' and the screen shows them with '.', so the expected text
		// is built by swapping the separator.
		String from = Json.s(end, "backupStartDate").replace('-', '.');
		String to = Json.s(end, "backupEndDate").replace('-', '.');
		assertEquals(from + " ~ " + to, ((TextView) a.findViewById(R.id.tv_dalvetor_service_date)).getText().toString());
		// The service end date appears inside parentheses somewhere in the notice text, so only
		// containment is checked.
		assertTrue(((TextView) a.findViewById(R.id.tv_backup_noti_text)).getText().toString().contains("(" + Json.s(end, "srvcEndDate").replace('-', '.') + ")"));
	}

	@Test
	public void applyForARangeThenCount() throws Exception {
		ChannelTestSupport.signIn(host, "fan1", "pass1234");
		DalvetorDataBackupActivity a = open();
		Calendar today = Calendar.getInstance();
		Calendar from = Calendar.getInstance();
		// A range of ten days ending today is within the 90-day limit and not in the future, so
		// apply is accepted.
		from.add(Calendar.DAY_OF_MONTH, -10);
		pick(a, R.id.btn_start_cal, from);
		pick(a, R.id.btn_end_cal, today);
		// Calendar.MONTH is zero-based, hence the +1; a pick in March gives MONTH 2 and is shown
		// as 03.
		assertEquals(String.format("%d-%02d-%02d", from.get(Calendar.YEAR), from.get(Calendar.MONTH) + 1, from.get(Calendar.DAY_OF_MONTH)),
				((TextView) a.findViewById(R.id.tv_start_date_text)).getText().toString());

		a.findViewById(R.id.btn_apply).performClick();
		assertEquals(app.getString(R.string.databackup_popup_7days_link), awaitPopup());
		// Dismissing matters: while the earlier dialog still shows, awaitPopup would return its
		// old text at once.
		confirm();
		// the same range again is a duplicate
		a.findViewById(R.id.btn_apply).performClick();
		// Applying the same range a second time is answered with the duplicate message.
		assertEquals(app.getString(R.string.databackup_popup_dupl_reset_days), awaitPopup());
		confirm();

		// one application, not finished yet
		a.findViewById(R.id.btn_inquire).performClick();
		assertEquals(app.getString(R.string.databackup_popup_creating_data), awaitPopup());
	}

	@Test
	public void aFinishedBackupOpensItsDownloadLinks() throws Exception {
		ChannelTestSupport.signIn(host, "fan2", "pass5678");
		DalvetorDataBackupActivity a = open();
		a.findViewById(R.id.btn_inquire).performClick();
		// The finished-count message is formatted with 1 and 1, as this account has a single
		// finished backup on the server.
		assertEquals(app.getString(R.string.databackup_popup_finish_count, 1, 1), awaitPopup());
		confirm();

		// After the dialog is confirmed, the screen swaps in the link list; poll until that list
		// exists.
		TestHost.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return a.findViewById(R.id.databackup_link_list) != null;
		});
		assertEquals(1, a.mDataBackupApplyStatus.size());
		// The stored title keeps the .zip ending, while the row shows the name without it.
		assertEquals("2025.12.01 - 2025.12.16.zip", a.mDataBackupApplyStatus.get(0).title);
		assertTrue(a.mDataBackupApplyStatus.get(0).downloadFilePath.startsWith(host + "/files/backup/"));
		RecyclerView links = a.findViewById(R.id.databackup_link_list);
		// The link list is laid out by hand, like the notice list, so its row views get bound.
		links.measure(0, 0);
		links.layout(0, 0, 1080, 4000);
		TextView name = a.findViewById(R.id.tv_urllink_text);
		assertEquals("2025.12.01 - 2025.12.16", name.getText().toString());
		// the button copies the link while it can be used
		a.findViewById(R.id.btn_down_link).performClick();
		ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		// The copied clip must be exactly the download path of the one status entry.
		assertEquals(a.mDataBackupApplyStatus.get(0).downloadFilePath, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void anEndPickedFirstLeavesTheStartUnchosen() throws Exception {
		ChannelTestSupport.signIn(host, "fan1", "pass1234");
		DalvetorDataBackupActivity a = open();
		Calendar end = Calendar.getInstance();
		end.add(Calendar.DAY_OF_MONTH, -3);
		// Only the end is picked; the start keeps its placeholder text.
		pick(a, R.id.btn_end_cal, end);
		assertEquals(String.format("%d-%02d-%02d", end.get(Calendar.YEAR), end.get(Calendar.MONTH) + 1, end.get(Calendar.DAY_OF_MONTH)),
				((TextView) a.findViewById(R.id.tv_end_date_text)).getText().toString());
		assertEquals("YYYY-MM-DD", ((TextView) a.findViewById(R.id.tv_start_date_text)).getText().toString());
		a.findViewById(R.id.btn_apply).performClick();
		// popup() rather than awaitPopup(), since this refusal is shown without waiting on any
		// server call.
		assertEquals("기간을 선택해주세요.", popup());
	}

	@Test
	public void rangeRules() throws Exception {
		ChannelTestSupport.signIn(host, "fan1", "pass1234");
		DalvetorDataBackupActivity a = open();
		// nothing picked
		a.findViewById(R.id.btn_apply).performClick();
		// With neither date picked, apply is refused before anything is sent.
		assertEquals("기간을 선택해주세요.", popup());
		// Dismissing the refusal lets the later popup() reads see only new dialogs.
		confirm();
		// more than 90 days apart: the second pick is refused
		Calendar today = Calendar.getInstance();
		Calendar old = Calendar.getInstance();
		// One hundred days back with today as the end is more than 90 days apart, so the end pick
		// is refused and its text goes back to the placeholder.
		old.add(Calendar.DAY_OF_MONTH, -100);
		pick(a, R.id.btn_start_cal, old);
		pick(a, R.id.btn_end_cal, today);
		assertEquals(app.getString(R.string.databackup_backup_90days), popup());
		confirm();
		assertEquals("YYYY-MM-DD", ((TextView) a.findViewById(R.id.tv_end_date_text)).getText().toString());
		// a day in the future is refused when applying
		Calendar start = Calendar.getInstance();
		// Five days back with tomorrow is within 90 days, so both picks are taken, and the refusal
		// for a future date comes only on apply.
		start.add(Calendar.DAY_OF_MONTH, -5);
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		pick(a, R.id.btn_start_cal, start);
		pick(a, R.id.btn_end_cal, tomorrow);
		a.findViewById(R.id.btn_apply).performClick();
		assertEquals("오늘 이후의 날짜로는 신청이 불가합니다.", popup());
	}
}
