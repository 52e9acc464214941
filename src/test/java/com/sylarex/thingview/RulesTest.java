/*
 * Checks three rules the graph code depends on. GraphAdapter turns a channel feed into a GraphInfo
 * that keeps only the numeric readings of one field, sorted by time. ChannelManager reports an
 * IOException when a response body stops short. Utils picks the time-axis date format from the
 * span of the entries. The short read is staged with a raw ServerSocket on the loopback address
 * that answers a single request.
 */
package com.sylarex.thingview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.google.gson.Gson;
import com.sylarex.thingview.adapters.GraphAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Date;

/**
 * The rules that the graph jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * The feeds arrive out of time order, and field1 is "20.5", "19", "n/a", empty and absent.
     * Only 19 (1 March) and 20.5 (2 March) survive, in that order. field4 appears only once.
     */
    private static final String FEED = "{\"channel\":{\"id\":7,\"name\":\"Roof\",\"field1\":\"Temp\",\"field4\":\"Wind\"},"
            + "\"feeds\":[{\"created_at\":\"2026-03-02T10:00:00Z\",\"field1\":\"20.5\"},"
            + "{\"created_at\":\"2026-03-01T10:00:00Z\",\"field1\":\"19\",\"field4\":\"3\"},"
            + "{\"created_at\":\"2026-03-03T10:00:00Z\",\"field1\":\"n/a\"},"
            + "{\"created_at\":\"2026-03-04T10:00:00Z\",\"field1\":\"\"},"
            + "{\"created_at\":\"2026-03-05T10:00:00Z\"}]}";

    @Test
    public void graphKeepsNumericReadingsOfItsFieldInTimeOrder() {
        ChannelFeed feed = new Gson().fromJson(FEED, ChannelFeed.class);
        assertEquals(Arrays.asList(1, 4), feed.getChannel().getFieldIndexes());
        GraphInfo graph = new GraphAdapter(feed).getGraphInfo("Field1");
        assertEquals("Roof", graph.getChannelName());
        assertEquals("Temp", graph.getFieldName());
        assertEquals(2, graph.getEntries().size());
        assertEquals(19f, graph.getEntries().get(0).getValue(), 0f);
        assertEquals(20.5f, graph.getEntries().get(1).getValue(), 0f);
        assertEquals(1, new GraphAdapter(feed).getGraphInfo("Field4").getEntries().size());
    }

    @Test
    public void aReadFailingMidwayIsAnError() throws Exception {
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try (Socket client = socket.accept()) {
                client.getInputStream().read(new byte[4096]);
                // Content-Length promises 500 bytes but only a few are sent, so the client is
                // still waiting for the rest of the body.
                client.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 500\r\n\r\n{\"channel\":".getBytes());
                Thread.sleep(200);
                // Lingering with a zero timeout makes the close at the end of the try block reset
                // the connection. The pending read then fails instead of seeing a clean end.
                client.setSoLinger(true, 0);
            } catch (IOException | InterruptedException e) {
                // the test then fails on no answer
            }
        }).start();
        try {
            String url = "http://" + socket.getInetAddress().getHostAddress() + ":" + socket.getLocalPort();
            new ChannelManager().getSingleFieldFeed(url, "7", "", 1, "", 1, "", "", "", "", "", "");
            fail("no error");
        } catch (IOException expected) {
        } finally {
            socket.close();
        }
    }

    @Test
    public void timeAxisFormatFitsTheSpan() {
        assertEquals("HH:mm", Utils.getDateTimeFormatForTimeAxis(spanning(3600)));
        assertEquals("dd MMM", Utils.getDateTimeFormatForTimeAxis(spanning(3 * 86400)));
        assertEquals("MMM yyyy", Utils.getDateTimeFormatForTimeAxis(spanning(400 * 86400)));
    }

    /**
     * Builds two entries, at epoch 0 and the given number of seconds later, so the span equals
     * that number; 3600 gives 0 and 3,600,000 ms.
     */
    private static GraphInfo spanning(long seconds) {
        GraphInfo graph = new GraphInfo();
        for (long time : new long[]{0, seconds * 1000}) {
            GraphEntry entry = new GraphEntry();
            entry.setCreatedAt(new Date(time));
            graph.getEntries().add(entry);
        }
        return graph;
    }
}
