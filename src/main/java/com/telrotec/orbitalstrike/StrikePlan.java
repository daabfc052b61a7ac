/*
 * One stab charge: its spawn height and estimated ticks to land.
 */
package com.telrotec.orbitalstrike;

record StrikePlan(double y, int fallTicks) {}
