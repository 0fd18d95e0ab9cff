package standin;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * The chat broker: Debian's mosquitto (a real MQTT broker) on 127.0.0.1:1883. Started here when nothing
 * listens on that port; the server publishes each chat message to the channel's topic through Paho.
 */
public final class Broker {
	public static final String HOST = "127.0.0.1";
	public static final int PORT = 1883;
	public static final String URI = "tcp://" + HOST + ":" + PORT;

	private static Process process;
	private static MqttClient publisher;

	private Broker() {}

	static synchronized void ensureRunning() {
		if (StandInServer.listening(PORT)) {
			return;
		}
		String bin = new File("/usr/sbin/mosquitto").exists() ? "/usr/sbin/mosquitto" : "mosquitto";
		try {
			File conf = File.createTempFile("standin-mosquitto", ".conf");
			conf.deleteOnExit();
			java.nio.file.Files.write(conf.toPath(), ("listener " + PORT + " " + HOST + "\nallow_anonymous true\n").getBytes(StandardCharsets.UTF_8));
			// -d: the broker outlives this JVM, since test JVMs running side by side share it
			process = new ProcessBuilder(bin, "-d", "-c", conf.getAbsolutePath()).redirectErrorStream(true)
					.redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
			for (int i = 0; i < 50 && !StandInServer.listening(PORT); i++) {
				Thread.sleep(100);
			}
		} catch (Exception e) {
			System.err.println("[standin] mosquitto could not start: " + e);
		}
	}

	/** Publishes a message (QoS 0) to a topic; failures are logged, the HTTP answer does not depend on them. */
	static synchronized void publish(String topic, String payload) {
		try {
			if (publisher == null || !publisher.isConnected()) {
				ensureRunning();
				publisher = new MqttClient(URI, "standin-server-" + System.nanoTime(), new MemoryPersistence());
				MqttConnectOptions o = new MqttConnectOptions();
				o.setCleanSession(true);
				o.setConnectionTimeout(5);
				publisher.connect(o);
			}
			publisher.publish(topic, new MqttMessage(payload.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			System.err.println("[standin] publish to " + topic + " failed: " + e);
		}
	}
}
