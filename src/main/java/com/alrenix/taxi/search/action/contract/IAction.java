/*
 * A deferred step with no arguments or result, run by perform().
 */
package com.alrenix.taxi.search.action.contract;

public interface IAction {

    void perform();
}
