package com.calbedor.mam.statistics;

/**
 * Marker type with no members.
 */
public interface IStatisticsDynamicOption {
}
