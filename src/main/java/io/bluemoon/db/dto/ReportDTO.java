package io.bluemoon.db.dto;

public class ReportDTO {
    public long num;                //대상의 num
    public Reaction reaction;       //감정 표현
    public String artistID;         //가수 아이디
    public long parentNum;
    public int badUserIndex;		// 신고대상 글쓴 사람의 index
}
