/*
 * Starts a loopback HttpServer whose handler records each request per path and answers from the
 * answers map, then points the app's host preferences at it. Each test drives LoenRequest through
 * send, which idles Robolectric's main looper until onResult or onError has run. The server
 * answers on its own threads, so it shares state with the tests through concurrent maps, a
 * volatile field, a semaphore and a latch. tearDown opens the latch so that held handlers can
 * finish before the server stops.
 */
package loen.support.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.common.data.AuthToken;
import com.brametro.dalvetor.v2.common.data.CplanApi;
import com.brametro.dalvetor.v2.common.data.CplanBody;
import com.brametro.dalvetor.v2.common.data.LoginApi;
import com.brametro.dalvetor.v2.common.data.LoginBody;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.dalvetor.v2.util.Installation;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import loen.support.io.model.Response;
import loen.support.io.model.ResponseBody;
import loen.support.io.toolbox.LoenRequest;
import loen.support.util.LoenNetworkUtil;

/**
 * Requests of the app's own APIs go through Volley to the host the phase setting names (here a
 * server started by the test, which records what it received), are read into their body class,
 * and carry the PCID and the cookies a login saved; a resultCode other than 0 and an HTTP error
 * reach onError.
 */
@RunWith(RobolectricTestRunner.class)
public class LoenRequestTest {

	/** path -> {status, body, Set-Cookie or null} */
	private final Map<String, String[]> answers = new ConcurrentHashMap<>();
	/** path -> {method, query, Cookie, User-Agent, body} of the last request */
	private final Map<String, String[]> received = new ConcurrentHashMap<>();
	private HttpServer server;
	private Context context;
	/** requests of this path wait, each counted in held, until release opens */
	private volatile String heldPath;
	private final Semaphore held = new Semaphore(0);
	private final CountDownLatch release = new CountDownLatch(1);

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port, which is read back from getAddress when the
		// host string is built.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			// A request to heldPath adds one permit to held, so the test can count arrivals, then
			// blocks on release. release is a one-shot latch, so once it is opened every later
			// request passes straight through.
			if (path.equals(heldPath)) {
				held.release();
				try {
					release.await();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try (InputStream in = exchange.getRequestBody()) {
				in.transferTo(body);
			}
			// Only the last request per path is kept; a header that is absent is stored as null.
			received.put(path, new String[]{exchange.getRequestMethod(), exchange.getRequestURI().getRawQuery(),
					exchange.getRequestHeaders().getFirst("Cookie"), exchange.getRequestHeaders().getFirst("User-Agent"),
					body.toString(StandardCharsets.UTF_8)});
			String[] answer = answers.getOrDefault(path, new String[]{"404", "{}", null});
			if (answer[2] != null) {
				exchange.getResponseHeaders().add("Set-Cookie", answer[2]);
			}
			byte[] bytes = answer[1].getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
			// The length is the byte count of the UTF-8 body rather than its character count, so
			// the Korean messages in the answers are framed correctly.
			exchange.sendResponseHeaders(Integer.parseInt(answer[0]), bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		// Gives each exchange its own thread. The default executor runs exchanges on the server's
		// own thread, where a held request would stall every other one.
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();

		// 단계 설정: 앱이 이 서버로 요청하도록 (PhaseSettingFragment 가 저장하는 값)
		context = RuntimeEnvironment.getApplication();
		String host = "http://127.0.0.1:" + server.getAddress().getPort();
		// commit writes synchronously, so both hosts point at this server before the first
		// request. Both keys get the same host, so requests built on either one land here.
		context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE).edit()
				.putString("url_base_host", host).putString("url_member_hosts", host).commit();
		Installation.id(context);
	}

	@After
	public void tearDown() {
		DalvetorLoginManager.setAuthToken(null);
		// Opening the latch first lets handler threads still held on the login path finish,
		// because stop(0) does not wait for exchanges.
		release.countDown();
		server.stop(0);
	}

	@Test
	public void loginAnswerIsReadAndItsCookiesGoOutWithTheNextRequest() {
		answers.put("/muid/family/dalvetor/mobile/login_login.json", new String[]{"200",
				"{\"resultCode\":0,\"token\":\"tk-1\",\"memberKey\":7,\"memberNickName\":\"별빛\"}", "MAC=m-77; Path=/"});
		answers.put("/dalvetor/common/web/getCplanA.json", new String[]{"200",
				"{\"resultCode\":0,\"cplanYn\":\"Y\",\"message\":\"가입 가능\"}", null});

		Object[] login = send(new LoenRequest(new LoginApi("cp", "13LOM1", "fan1", "pw 1", "1")));
		Response loginResponse = (Response) login[0];
		LoginBody loginBody = (LoginBody) login[1];
		assertEquals("tk-1", loginBody.token);
		assertEquals(7, loginBody.memberKey);
		assertEquals(0, loginResponse.getStatus());
		String[] loginRequest = received.get("/muid/family/dalvetor/mobile/login_login.json");
		assertEquals("POST", loginRequest[0]);
		// The body is form-encoded, so the space in "pw 1" goes out as +. The first argument
		// prints the body if the check fails.
		assertTrue(loginRequest[4], loginRequest[4].contains("memberId=fan1&") && loginRequest[4].contains("memberPwd=pw+1&"));
		assertTrue(loginRequest[3], loginRequest[3].startsWith("AS43; Android "));
		// Before any login the Cookie header carries only the PCID, ended by a semicolon.
		assertEquals("PCID=" + Installation.sID + ";", loginRequest[2]);

		// 로그인 화면이 하는 대로: 쿠키와 토큰 저장
		LoenNetworkUtil.saveCookies(context, loginResponse.getCookies());
		new AuthToken(loginBody).setAuthToken(context, false);

		Object[] cplan = send(new LoenRequest(new CplanApi()));
		assertEquals("Y", ((CplanBody) cplan[1]).getCplanYn());
		assertEquals("가입 가능", ((CplanBody) cplan[1]).getMessage());
		String[] cplanRequest = received.get("/dalvetor/common/web/getCplanA.json");
		assertEquals("GET", cplanRequest[0]);
		// After saving, the pair from "MAC=m-77; Path=/" follows the PCID without its Path
		// attribute, and each pair is ended by a semicolon.
		assertEquals("PCID=" + Installation.sID + ";MAC=m-77;", cplanRequest[2]);
	}

	@Test
	public void serverResultCodeAndHttpErrorReachOnError() {
		answers.put("/dalvetor/common/web/getCplanA.json", new String[]{"200",
				"{\"resultCode\":413,\"resultMessage\":\"글자 수 초과\"}", null});
		NetworkError error = (NetworkError) send(new LoenRequest(new CplanApi()))[2];
		// An HTTP 200 with resultCode 413 gives type 1, the resultCode as status code and
		// resultMessage as message. The HTTP 500 below gives type 2 with the HTTP status.
		assertEquals(1, error.getErrorType());
		assertEquals(413, error.getStatusCode());
		assertEquals("글자 수 초과", error.getMessage());
		assertTrue(error.getResponseBody().contains("413"));
		assertEquals(context, error.getRequestContext());

		answers.put("/dalvetor/common/web/getCplanA.json", new String[]{"500", "{\"resultCode\":500}", null});
		error = (NetworkError) send(new LoenRequest(new CplanApi()))[2];
		assertEquals(2, error.getErrorType());
		assertEquals(500, error.getStatusCode());
	}

	@Test
	public void aScreenOfAnEarlierStartSendingLeavesTheWaitingRequestGoing() throws Exception {
		answers.put("/dalvetor/common/web/getCplanA.json", new String[]{"200", "{\"resultCode\":0,\"cplanYn\":\"Y\"}", null});
		// Volley's four senders all wait on logins the server holds, so the next request waits in the queue
		heldPath = "/muid/family/dalvetor/mobile/login_login.json";
		for (int i = 0; i < 4; i++) {
			new LoenRequest(new LoginApi("cp", "13LOM1", "fan1", "pw", "1")).request(context, null);
		}
		// Waits up to ten seconds until all four logins have reached the handler and are blocked;
		// if fewer arrive, the test fails here.
		assertTrue(held.tryAcquire(4, 10, TimeUnit.SECONDS));

		// meanwhile a screen left from an earlier start of the app (so of another Application) sends too
		Context earlier = new ContextWrapper(context) {
			@Override
			public Context getApplicationContext() {
				return new Application();
			}
		};
		// The cplan request is queued behind the held logins first. alongside then queues one from
		// the earlier context and opens the latch, and the assertion checks that the first request
		// still gets its answer.
		Object[] cplan = send(new LoenRequest(new CplanApi()), () -> {
			new LoenRequest(new CplanApi()).request(earlier, null);
			release.countDown();
		});
		assertEquals("Y", ((CplanBody) cplan[1]).getCplanYn());
	}

	private Object[] send(LoenRequest request) {
		return send(request, null);
	}

	/** Sends the request, runs alongside (if any), and idles the main looper until the callback ran: {response, body, error}. */
	private Object[] send(LoenRequest request, Runnable alongside) {
		// Slots are 0 for the response, 1 for the body and 2 for the error; onError leaves 0 and 1
		// null. One-element arrays let the anonymous callback write into these locals.
		Object[] result = new Object[3];
		boolean[] done = {false};
		request.request(context, new BaseRequest.OnRequestCallback<ResponseBody>() {
			@Override
			public void onResult(Response response, ResponseBody body) {
				result[0] = response;
				result[1] = body;
				done[0] = true;
			}

			@Override
			public void onError(NetworkError error) {
				result[2] = error;
				done[0] = true;
			}
		});
		if (alongside != null) {
			alongside.run();
		}
		// Each pass idles the main looper so that callbacks posted to it run, then sleeps 10 ms
		// while the server answers on its threads. With no callback within ten seconds, the
		// assertion fails with "no answer" instead of hanging.
		long end = System.currentTimeMillis() + 10_000;
		while (!done[0] && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		assertTrue("no answer", done[0]);
		return result;
	}
}
