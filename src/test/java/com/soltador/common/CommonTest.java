/*
 * Covers two utilities. AsyncRequest fetches a URL and returns either the body or the string Error
 * through a callback. Logger writes lines to a .log file in external storage only when it is
 * switched on. request turns the callback into a blocking call by idling the main looper between
 * short sleeps until the callback has run.
 */
package com.soltador.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.soltador.common.util.AsyncRequest;
import com.soltador.common.util.Logger;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CommonTest {

    /**
     * answer[2] is set only by the callback, so the loop ends early once it runs and otherwise
     * gives up after 500 rounds of 10 ms, about five seconds, before the done check fails.
     */
    private static String[] request(String url) throws InterruptedException {
        final String[] answer = new String[3];
        AsyncRequest.create().start(url, (result, error) -> {
            answer[0] = result;
            answer[1] = error;
            answer[2] = "done";
        });
        for (int i = 0; i < 500 && answer[2] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("done", answer[2]);
        return answer;
    }

    @Test
    public void asyncRequestGivesTheBodyOrError() throws Exception {
        // StandInServer serves files from stubs/standin/data; a known app id returns its details
        // page, and an unknown id is expected to give a null body with the error text Error.
        StandInServer server = StandInServer.start(new File("stubs/standin/data"));
        try {
            String[] ok = request(server.baseUrl() + "/store/apps/details?id=com.soltador.FreeAppsSales");
            assertTrue(ok[0], ok[0].contains("itemprop=\"softwareVersion\"> 1.1 </div>"));
            assertNull(ok[1]);
            String[] notFound = request(server.baseUrl() + "/store/apps/details?id=unknown");
            assertNull(notFound[0]);
            assertEquals("Error", notFound[1]);
        } finally {
            server.stop();
        }
        // Nothing answers on port 1 after the server stops, so a refused connection must give the
        // same null body and Error as the unknown page.
        String[] closed = request("http://127.0.0.1:1/");
        assertNull(closed[0]);
        assertEquals("Error", closed[1]);
    }

    @Test
    public void loggerWritesToExternalStorageOnlyWhenEnabled() throws Exception {
        File dir = Environment.getExternalStorageDirectory();
        try {
            // With the last flag false, logging must not create any .log file.
            Logger.configure("KoD", false, false);
            Logger.info("tag", "off");
            assertEquals(0, dir.listFiles((d, name) -> name.endsWith(".log")).length);
            Logger.configure("KoD", false, true);
            Logger.info("tag", "message");
            Logger.error("other", "failed");
            // With writing on, both calls go to one file whose name starts with SOLTADOR_, and
            // each line reads time digits, level, tag and message joined by <->.
            File[] logs = dir.listFiles((d, name) -> name.startsWith("SOLTADOR_") && name.endsWith(".log"));
            assertEquals(1, logs.length);
            List<String> lines = Files.readAllLines(logs[0].toPath());
            assertEquals(2, lines.size());
            assertTrue(lines.get(0), lines.get(0).matches("\\d+ <-> Info <-> tag <-> message"));
            assertTrue(lines.get(1), lines.get(1).matches("\\d+ <-> Error <-> other <-> failed"));
        } finally {
            // Logging is switched off again even if an assertion fails, so other tests do not
            // write files.
            Logger.configure("SOLTADOR", false, false);
        }
    }
}
