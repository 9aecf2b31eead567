package com.alrenix.taxi.booking.controller;

/**
 * FULL asks the user to confirm before booking; SIMPLIFIED books straight away.
 */
public enum ProcessType
{
    FULL, SIMPLIFIED
}
