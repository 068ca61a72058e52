/*
 * Drives the MIDlet inside a headless MicroEmulator and checks both its fields and its painted
 * pixels. start launches it once for all tests and installs a repaint listener that copies each
 * painted image into the shared frame array under the class lock. frame() clears that array and
 * waits for the listener to refill it, so every pixel check looks at a frame painted after the
 * call. Helpers scan row ranges for exact colours, find the clock box from the large font's
 * height, and count live th threads.
 */
package s;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.EmulatorContext;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.ui.DisplayRepaintListener;
import org.microemu.device.MutableImage;

/** What the MIDlet does, on the MIDlet started by MicroEmulator's Headless launcher as a phone starts it. */
public class ssTest {
	/**
	 * Opaque ARGB values as getRGB returns them; has compares for exact equality, so a blended
	 * pixel does not match.
	 */
	static final int NAVY=0xff000080,RED=0xffff0000,LIME=0xff00ff00,YELLOW=0xffffff00,WHITE=0xffffffff,BLUE=0xff0064c8;
	static ss m;
	/**
	 * Set by the repaint listener; w is the row stride that has uses.
	 */
	static int[] frame;
	static int w,h;

	@BeforeClass public static void start() throws Exception {
		// With the system class loader, the emulator loads the same ss class as this test, so the
		// cast below can succeed.
		Headless.main(new String[] {"--appclassloader","system","s.ss"});
		m=(ss)MIDletBridge.getCurrentMIDlet();
		Field f=Common.class.getDeclaredField("emulatorContext");f.setAccessible(true);
		((EmulatorContext)f.get(MIDletBridge.getMicroEmulator())).getDisplayComponent().addDisplayRepaintListener(new DisplayRepaintListener() {
			// Holds the same class lock as frame(), which releases it while it waits.
			public void repaintInvoked(MutableImage i) { synchronized(ssTest.class) { w=i.getWidth();h=i.getHeight();frame=new int[w*h];i.getRGB(frame,0,w,0,0,w,h);ssTest.class.notifyAll(); } } });
		// Waits for the first paint so that w, h and frame are set before any test runs.
		frame();
	}

	/** The next whole frame that the host painted. */
	static synchronized int[] frame() throws InterruptedException {
		// Clearing first discards any frame painted before this call; after 30 seconds the loop
		// stops and the assert fails.
		frame=null;long end=System.currentTimeMillis()+30000;
		while (frame==null && System.currentTimeMillis()<end) ssTest.class.wait(100);
		assertNotNull("the canvas stopped painting",frame);
		return frame;
	}

	static boolean has(int[] f,int colour,int fromRow,int toRow) {
		// Checks rows fromRow inclusive to toRow exclusive; with w=240, rows 0 to 2 cover pixels 0
		// to 479.
		for (int p=fromRow*w;p<toRow*w;p++) if (f[p]==colour) return true;
		return false;
	}

	/** The top row of the clock box, as paint places it. */
	static int clockTop() { return h-Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,Font.SIZE_LARGE).getHeight(); }

	/** The MIDlet's th threads still alive a moment later. */
	static int threads() throws InterruptedException {
		// The sleep gives a stopped thread time to end before the count.
		Thread.sleep(200);int n=0;
		for (Thread t : Thread.getAllStackTraces().keySet()) if (t instanceof ss.th) n++;
		return n;
	}

	/** A label box (white) above the clock box, in any of 20 frames. */
	static boolean labelShown() throws InterruptedException {
		frame();
		// The first frame() skips a frame painted before the key change; only rows above
		// clockTop()-1 are searched.
		for (int n=0;n<20;n++) { if (has(frame(),WHITE,0,clockTop()-1)) return true;Thread.sleep(20); }
		return false;
	}

	@Test public void startMakesFullScreenCanvasCurrentAndPaintsEveryPart() throws Exception {
		assertTrue(m.dis.getCurrent() instanceof ss.canvass);
		assertTrue(m.load_nahalo_th);
		int[] f=frame();
		// The screen size the MIDlet records must equal the painted image size.
		assertEquals(w,m.hir_ekr);assertEquals(h,m.vis_ekr);
		for (int colour : new int[] {NAVY,RED,LIME,YELLOW,WHITE}) assertTrue(Integer.toHexString(colour),has(f,colour,0,h));
		MIDletAccess a=MIDletBridge.getMIDletAccess(m);
		// Resuming must start exactly one th, so repeated pause and resume cycles do not add
		// threads.
		a.pauseApp();assertEquals("th stops on pause",0,threads());
		a.startApp();assertEquals("one th runs on resume",1,threads());
	}

	@Test public void framesMoveAndWrap() throws Exception {
		Set<Integer> seen=new HashSet<Integer>(),seen2=new HashSet<Integer>();
		// Sampled about every millisecond for 3 seconds; a value below the previous sample counts
		// as a wrap.
		int wraps=0,wraps2=0,last=m.kakoy_ris,last2=m.kakoy_ris2;
		for (long end=System.currentTimeMillis()+3000;System.currentTimeMillis()<end;Thread.sleep(1)) {
			int r=m.kakoy_ris,r2=m.kakoy_ris2;seen.add(r);seen2.add(r2);
			if (r<last) wraps++;if (r2<last2) wraps2++;last=r;last2=r2;
		}
		assertTrue(seen.toString(),seen.size()>=20 && Collections.max(seen)<=22 && wraps>0);
		// kakoy_ris2 must take six distinct values, none above 5.
		assertTrue(seen2.toString(),seen2.size()==6 && Collections.max(seen2)<=5 && wraps2>0);
	}

	@Test public void smilesMoveAndStayOnScreen() throws Exception {
		double x0=m.coo_smile[0][0],y0=m.coo_smile[0][1];
		for (long end=System.currentTimeMillis()+3000;System.currentTimeMillis()<end;Thread.sleep(1))
			for (int i=0;i<5;i++) {
				double x=m.coo_smile[i][0],y=m.coo_smile[i][1];
				// Each smile must keep its top-left corner above -1 and more than 24 pixels short
				// of the right and bottom edges.
				assertTrue("smile "+i+" at "+x+","+y,x>-1 && x<m.hir_ekr-24 && y>-1 && y<m.vis_ekr-24);
			}
		assertTrue(m.coo_smile[0][0]!=x0 || m.coo_smile[0][1]!=y0);
	}

	@Test public void clockShowsTimeZeroPadded() throws Exception {
		SimpleDateFormat hms=new SimpleDateFormat("HH:mm:ss");boolean now=false;
		// Accepts time2 if it matches the clock read just before or just after it, so a second
		// ticking over between the reads does not fail the test.
		for (int n=0;n<5 && !now;n++,Thread.sleep(1)) { String before=hms.format(new Date()),time=m.time2;now=time.equals(before) || time.equals(hms.format(new Date())); }
		assertTrue(m.time2,now);
		int[] f=frame();
		assertTrue(has(f,WHITE,clockTop(),h) && has(f,BLUE,clockTop(),h));
	}

	@Test public void key5ShowsLabelWhileHeld() throws Exception {
		ss.canvass c=(ss.canvass)m.dis.getCurrent();
		c.keyPressed(Canvas.KEY_NUM5);
		// The release is in finally, so a failed assert cannot leave key5 held for later tests.
		try { assertTrue(m.key5);assertTrue(labelShown()); } finally { c.keyReleased(Canvas.KEY_NUM5); }
		assertFalse(m.key5);assertFalse(labelShown());
	}

	/** Run a second time under a 2011 clock by .ci/run. */
	@Test public void greetingOnlyIn2011() throws Exception {
		// Uses the year from the JVM's default-zone Calendar.
		assertEquals(Calendar.getInstance().get(Calendar.YEAR)==2011,labelShown());
	}
}
