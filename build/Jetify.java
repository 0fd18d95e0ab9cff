import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Build tool (run by build/resources.sh as a single-file program): android-observablescrollview 1.6.0 is built
 * against the old support library (its ObservableRecyclerView extends android.support.v7.widget.RecyclerView, its
 * CacheFragmentStatePagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter; Fresco 1.13 uses
 * android.support.v4.util.Pools; the Facebook SDK 5.15.3's LoginManager takes android.support.v4.app.Fragment),
 * while the app and its
 * other libraries are on androidx. Like Android's jetifier, this rewrites the support class names in the unpacked
 * classes of the folders given to their androidx names: only the constant pool's UTF-8 entries change.
 * usage: java build/Jetify.java DIR...
 */
public class Jetify {
    private static final String[][] MAP = {
            {"android/support/v7/widget/", "androidx/recyclerview/widget/"},
            {"android/support/v4/app/Fragment", "androidx/fragment/app/Fragment"},
            {"android/support/v4/util/Pools", "androidx/core/util/Pools"},
            {"android/support/v4/app/DialogFragment", "androidx/fragment/app/DialogFragment"},
            {"android/support/v4/content/LocalBroadcastManager", "androidx/localbroadcastmanager/content/LocalBroadcastManager"},
            {"android/support/v4/content/ContextCompat", "androidx/core/content/ContextCompat"},
            {"android/support/v4/view/NestedScrollingChild", "androidx/core/view/NestedScrollingChild"},
            {"android/support/v7/content/res/AppCompatResources", "androidx/appcompat/content/res/AppCompatResources"},
            {"android/support/customtabs/", "androidx/browser/customtabs/"},
            {"android/support/annotation/", "androidx/annotation/"},
    };

    public static void main(String[] args) throws IOException {
        for (String dir : args) {
            if (!Files.isDirectory(Paths.get(dir))) continue;
            List<Path> classes;
            try (Stream<Path> s = Files.walk(Paths.get(dir))) {
                classes = s.filter(p -> p.toString().endsWith(".class")).collect(Collectors.toList());
            }
            for (Path p : classes) {
                byte[] in = Files.readAllBytes(p);
                byte[] out = rewrite(in);
                if (out != null) Files.write(p, out);
            }
        }
    }

    /** Returns the rewritten class, or null when nothing changed. */
    static byte[] rewrite(byte[] in) throws IOException {
        DataInputStream r = new DataInputStream(new java.io.ByteArrayInputStream(in));
        ByteArrayOutputStream bo = new ByteArrayOutputStream(in.length + 256);
        DataOutputStream w = new DataOutputStream(bo);
        w.writeInt(r.readInt());          // magic
        w.writeShort(r.readUnsignedShort()); // minor
        w.writeShort(r.readUnsignedShort()); // major
        int count = r.readUnsignedShort();
        w.writeShort(count);
        boolean changed = false;
        for (int i = 1; i < count; i++) {
            int tag = r.readUnsignedByte();
            w.writeByte(tag);
            switch (tag) {
                case 1: {
                    String s = r.readUTF();
                    String t = s;
                    for (String[] m : MAP) t = t.replace(m[0], m[1]);
                    if (!t.equals(s)) changed = true;
                    w.writeUTF(t);
                    break;
                }
                case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18:
                    w.writeInt(r.readInt());
                    break;
                case 5: case 6:
                    w.writeLong(r.readLong());
                    i++;
                    break;
                case 7: case 8: case 16: case 19: case 20:
                    w.writeShort(r.readUnsignedShort());
                    break;
                case 15:
                    w.writeByte(r.readUnsignedByte());
                    w.writeShort(r.readUnsignedShort());
                    break;
                default:
                    throw new IOException("unknown constant pool tag " + tag);
            }
        }
        if (!changed) return null;
        byte[] rest = r.readAllBytes();
        w.write(rest);
        w.flush();
        return bo.toByteArray();
    }
}
