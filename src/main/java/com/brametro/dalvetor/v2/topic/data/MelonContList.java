/*
 * Pairs a list of MelonCont items with a separate total count value.
 */
package com.brametro.dalvetor.v2.topic.data;

import java.util.ArrayList;

public class MelonContList {
    public ArrayList<MelonCont> listMelonCont;
    public int totalListCount;
}
