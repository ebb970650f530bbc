/*
 * Classifies a server response string by plain, case-sensitive substring checks; each method
 * returns false for null and true when its marker appears anywhere in the string. Markers overlap,
 * so callers must test narrower ones first. "parent_deleted" also matches isDeleted,
 * "fail_isVaildLastestRevision" also matches isFail, and any text containing "true" passes both
 * isTrue and isSuccess.
 */
package io.bluemoon.helper;

public class RequestDataHelper {
	
	
	public static boolean isDevilUser(String redirectURL_Server){
		if(redirectURL_Server != null){
			if( redirectURL_Server.contains("devilUser" ) ) { return true; }
		}
		return false;
	}
	
	public static boolean isAlreadyReact(String redirectURL_Server){
		if(redirectURL_Server != null){
			if( redirectURL_Server.contains("alreadyReacted" ) ) { return true; }
		}
		return false;
	}

	public static boolean isAlreadyReported(String redirectURL_Server){
		if(redirectURL_Server != null){
			if( redirectURL_Server.contains("alreadyReported" ) ) { return true; }
		}
		return false;
	}

	public static boolean isTrue(String redirectURL_Server){
		if(redirectURL_Server != null){
			if( redirectURL_Server.contains("true" ) ) { return true; }
		}
		return false;
	}

	public static boolean isSuccess(String redirectURL_Server){
		if(redirectURL_Server != null){
			// Matching "uccess" accepts both "success" and "Success"; a string containing "true"
			// also counts, e.g. "result=true".
			if( redirectURL_Server.contains("uccess" ) ) {
				return true;
			}
			else if(redirectURL_Server.contains("true") ) {
				return true;
			}
		}
		return false;
	}
	
	public static boolean isReactDelete(String redirectURL_Server){
		if(redirectURL_Server != null){
			// Looks for "RectDelete" exactly as written, so "ReactDelete" would not match.
			if( redirectURL_Server.contains("RectDelete" ) ) { 
				return true; 
				
			}
		}
		return false;
	}
	public static boolean isDuplicatedEmail(String redirectURL_Server){
		if(redirectURL_Server != null){
			if( redirectURL_Server.contains("duplicate_email" ) ) { 
				return true; 
				
			}
		}
		return false;
	}
	public static boolean isDuplicatedUserName(String redirectURL_Server){
		if(redirectURL_Server != null){
			if( redirectURL_Server.contains("duplicate_userName" ) ) { 
				return true; 
				
			}
		}
		return false;
	}
	public static boolean isDuplicatedNickName(String redirectURL_Server){
		if(redirectURL_Server != null){
			if( redirectURL_Server.contains("duplicate_nickName" ) ) { 
				return true; 
				
			}
		}
		return false;
	}
	public static boolean isWithdraw(String redirectURL_Server){
		if(redirectURL_Server != null){
			if( redirectURL_Server.contains("withdraw" ) ) { 
				return true; 
				
			}
		}
		return false;
	}
	public static boolean isFail(String redirectURL_Server){
		if(redirectURL_Server != null){
			// Also true for "fail_isVaildLastestRevision" and any other text containing "fail".
			if( redirectURL_Server.contains("fail" ) ) { 
				return true; 
				
			}
		}
		return false;
	}
	public static boolean isParentDeleted(String redirectURL_Server){
		if(redirectURL_Server != null){
			if( redirectURL_Server.contains("parent_deleted" ) ) { 
				return true; 
				
			}
		}
		return false;
	}
	public static boolean isNotEnoughItem(String redirectURL_Server){
		if(redirectURL_Server != null){
			if( redirectURL_Server.contains("notEnoughItem" ) ) { 
				return true; 
			}
		}
		return false;
	}
	public static boolean isDeleted(String redirectURL_Server) {
		if(redirectURL_Server != null){
			// Also true for "parent_deleted", so test isParentDeleted first when both matter.
			if( redirectURL_Server.contains("deleted" ) ) { 
				return true; 
				
			}
		}
		return false;
	}
	public static boolean isFailLastRevision(String redirectURL_Server) {
		if(redirectURL_Server != null){
			if( redirectURL_Server.contains("fail_isVaildLastestRevision" ) ) { 
				return true; 
			}
		}
		return false;
	}
}
