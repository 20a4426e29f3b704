package cc.ralnedor.gcw.library.videoRecord.ui;

import java.util.ArrayList;

/**
 * The background animations offered while recording: AvatorAnimItem entries, bound by their
 * path, and other animation entries.
 */
public class FgAnimList extends ArrayList<Object> {
}
