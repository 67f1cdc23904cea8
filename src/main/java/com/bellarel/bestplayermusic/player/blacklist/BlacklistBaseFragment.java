/*
 * Empty subclass of BaseFragment that IncludeFoldersFragment extends; it adds no members.
 */
package com.bellarel.bestplayermusic.player.blacklist;

import com.bellarel.bestplayermusic.player.atom.BaseFragment;

public abstract class BlacklistBaseFragment extends BaseFragment {
}
