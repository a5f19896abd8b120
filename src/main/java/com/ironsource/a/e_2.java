/*
 * Declares one callback that receives a list of b_2 events and an isChangeUserID flag.
 */
package com.ironsource.a;

import java.util.ArrayList;

public interface e_2 {

    void a(ArrayList<b_2> events, boolean isChangeUserID);
}
