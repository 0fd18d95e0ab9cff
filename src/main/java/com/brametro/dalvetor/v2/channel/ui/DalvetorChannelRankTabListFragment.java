/*
 * Empty class marked deprecated; it declares no members.
 */
package com.brametro.dalvetor.v2.channel.ui;

@Deprecated
public class DalvetorChannelRankTabListFragment {
}
