/*
 * An empty record type that adds no members to DataRecord.
 */
package com.bribetec.brothergame.game;

import unnamed.DataRecord;

public class GameLoop extends DataRecord {

 }
