/*
 * Checks the gateway's text helpers on a gateway that never logs on.
 */
package com.talvitra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The text jobs, which need no host. */
public class TextTest {

    nwGateway gateway = new nwGateway();

    @Test
    public void countsWholeWords() {
        String text = "Profit rose; the loss   narrowed,\n profitable Profit again!";
        // Counting is by whole word and ignores case: Profit, loss and the last Profit give 3,
        // while profitable is not counted.
        assertEquals(3, gateway.DMGetGeneral(new String[] { "profit", "loss" }, text));
        MutableInteger positive = new MutableInteger();
        MutableInteger negative = new MutableInteger();
        gateway.DMGetSentiment(new String[] { "gain", "rose" }, new String[] { "fell", "loss" },
                "Shares rose after a gain; bonds fell on the loss. End", positive, negative);
        assertEquals(2, positive.num);
        assertEquals(2, negative.num);
    }

    @Test
    public void hilitesAroundXmlTags() {
        HilitedText text = new HilitedText();
        text.text = "The <i>quarterly</i> profit rose";
        text.hiliteCnt = 1;
        text.hilite[0] = new Hilite();
        // The 20 characters from position 7 span quarterly</i> profit, tag included. The marks
        // close before the tag and open again at the next word, leaving the space outside.
        text.hilite[0].pos = 7;
        text.hilite[0].cnt = 20;
        assertEquals("The <i>[quarterly]</i> [profit] rose", gateway.hiliteHtmlText(text, "[", "]"));

        // a hilite that ends with a tag, then a second hilite
        text.text = "The <i>quarterly profit</i> rose and profit fell";
        text.hiliteCnt = 2;
        text.hilite[0].cnt = 20;
        text.hilite[1] = new Hilite();
        // Position 37 is the second profit; the first hilite now ends with the closing tag, and
        // its two words are marked separately.
        text.hilite[1].pos = 37;
        text.hilite[1].cnt = 6;
        String marked = gateway.hiliteHtmlText(text, "[", "]");
        assertTrue(marked.startsWith("The <i>[quarterly ][profit]</i>"));
        assertTrue(marked.endsWith(" rose and [profit] fell"));
    }
}
