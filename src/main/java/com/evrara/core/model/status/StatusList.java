package com.evrara.core.model.status;

import java.util.ArrayList;

/**
 * The programme's status levels.
 */
public class StatusList extends ArrayList<UserStatus> {
}
