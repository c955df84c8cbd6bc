/*
 * A mutable holder shared through Config.gamePara, so writers and readers see the same object.
 * NetHander reads my_GameId for the game-setting, key-layout and error requests, and sc_id for
 * play time and exit. The int fields start at 0.
 */
package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox;

/**
 * Parameters of the game being started, reached as Config.gamePara. The Strings start as "",
 * because OpenApiRequest puts them into forms, which reject null.
 */
public class GamePara {

    public String sc_id = "";
    public String my_GameId = "";
    public String game_key = "";
    public String game_name = "";
    public String pageName = "";
    public String room_name = "";
    public String gs_name = "";
    public String start_resolution = "";
    public String save_time = "";
    public String model_name = "";
    public int display_grade = 0;
    public int record_game_time = 0;
    public int queue_grade = 0;
    public int able_queue = 0;
    public int hangup_time = 0;
}
