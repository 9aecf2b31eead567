/*
 * Maps an ActionType to an IAction whose perform() calls the matching IActionExecutor method. The
 * executor is captured, and nothing runs until perform() is called.
 */
package com.alrenix.taxi.search.action;

import com.alrenix.taxi.search.action.contract.IAction;
import com.alrenix.taxi.search.action.contract.IActionExecutor;

public final class ActionFactory {

    private ActionFactory() {
    }

    public static IAction getAction(final IActionExecutor executor, ActionType type) {
        switch (type) {
            case SAVE_ADDRESS:
                return new IAction() {
                    @Override
                    public void perform() {
                        executor.saveAddress();
                    }
                };
            case SET_DEFAULT_FROM:
                return new IAction() {
                    @Override
                    public void perform() {
                        executor.setDefaultFromAddress();
                    }
                };
            // Every other type, ACTION_UNSET included, validates the booking; a null type throws
            // in the switch.
            default:
                return new IAction() {
                    @Override
                    public void perform() {
                        executor.validateBooking();
                    }
                };
        }
    }
}
