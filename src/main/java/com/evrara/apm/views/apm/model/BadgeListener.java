package com.evrara.apm.views.apm.model;

import java.io.Serializable;

/**
 * A badge waiting in the queue to be shown: its type (1 init, 2 win, 3 more, 4 infos, 5 gift,
 * 6 admin) and how it shows.
 */
public class BadgeListener implements Serializable {

    private static final long serialVersionUID = 1L;

    public int type;
    /** Points the badge tells of (won, or to win). */
    public int count;
    /** 2: shown once, then taken off the queue; otherwise it stays. */
    public int displayMode;
    /** How long (ms) the badge stays open when it opens by itself. */
    public long duration;
    /** Opens by itself the first time it shows. */
    public boolean autoShow;
    /** Has been shown. */
    public boolean shown;
}
