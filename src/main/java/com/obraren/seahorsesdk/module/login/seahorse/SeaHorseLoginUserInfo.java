/*
 * Mirrors the "data" object of a login response, which fastjson fills by field name. Lombok's
 * @Data generates the getters and setters that the parser and the login manager use.
 */
package com.obraren.seahorsesdk.module.login.seahorse;

import java.util.Map;

import lombok.Data;

@Data
public class SeaHorseLoginUserInfo {
    /**
     * This stays null when the response carries no account, and the manager then treats the login
     * as failed.
     */
    private AccountDto accountDto;
    private ConfigDto configDto;

    @Data
    public static class AccountDto {

        private  String accessToken;
        private  String activityChannel;
        private  String channel;
        private  String countryCode;
        private  String ctime;
        private  long currentTimeStamp;
        private  String deepOptimize;
        private  String deviceId;
        private  String email;
        private  String extendPlatform;
        private  long id;
        private boolean newUser;
        private  String platform;
        private  String prdId;
        private  String timezone;
        private  long userId;
        private  String winningIdea;
        private  String inviteCode;
        private  String symbol;
        private  String currency;
        private String digitalUnionId;

    }

    @Data
    public static class ConfigDto {

       private Map<String , Integer > gameScenesMap;
       private boolean mstatus;
       private boolean withdrawStatus;

    }


}
