/*
 * Keeps a static table of privilege levels keyed by artist ID and privilege code. The table is
 * filled from a JSON array and queried with a fallback to artist 0.
 */
package io.bluemoon.helper;

import com.igaworks.gson.Gson;

import io.bluemoon.db.dto.PrivilegeDTO;

import java.util.HashMap;

import org.json.JSONArray;

public class PrivilegeHelper {
    private static HashMap<String, Integer> mpPrivilege = new HashMap<>();

    /**
     * Entries are added on top of the existing table, and a repeated key keeps the later level;
     * clearPrivilege is the only way to drop old entries.
     */
    public static void parse(JSONArray privileges) {
        PrivilegeDTO[] list = new Gson().fromJson(privileges.toString(), PrivilegeDTO[].class);
        if(list != null) {
            for(PrivilegeDTO p : list) {
                putPrivilege(p);
            }
        }
    }

    private static void putPrivilege(PrivilegeDTO p) {
        String key = getKey(p);
        if(key != null) {
            mpPrivilege.put(key, p.level);
        }
    }

    public static void clearPrivilege() {
        mpPrivilege.clear();
    }

    /** the same for an artistID as the activities hold it (a number in a String) */
    public static int havePrivilege(String artistID, int privilege) {
        // A non-numeric artistID becomes 0, so only the artist-0 entry can apply.
        int id = 0;
        try {
            id = Integer.parseInt(artistID);
        } catch (NumberFormatException e) {
        }
        return havePrivilege(id, privilege);
    }

    public static int havePrivilege(int artistID, int privilege) {
        // Looks up "artistID_privilege", such as "12_3", then the artist-0 entry for the same
        // privilege, and otherwise returns 0. Privilege 0 has a null key and so always gives 0.
        Integer level = mpPrivilege.get(getKey(artistID, privilege));
        if(level == null) {
            level = mpPrivilege.get(getKey(0, privilege));
            if(level == null) {
                level = 0;
            }
        }
        return level;
    }

    private static String getKey(PrivilegeDTO privilegeDTO) {
        return (privilegeDTO == null) ? null : getKey(privilegeDTO.artistID, privilegeDTO.privilege);
    }

    private static String getKey(int artistID, int privilege) {
        return (privilege == 0) ? null : artistID + "_" + privilege;
    }
}
