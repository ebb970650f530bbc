/*
 * Enumerates reaction codes. Each has a fixed int value and two string resource ids, one for its
 * label and one for its description. The B_ report reasons that have labels return real resources.
 * B_PictureCommentReport, B_ReportCancel, the G_ likes and Share return 0 for both, so callers
 * showing text must treat 0 as no label. Codes group by range: the B_ constants sit at 1 to 1000,
 * the G_ constants in the 2000s, and Share at 4001.
 */
package io.bluemoon.db.dto;

import com.daltator.fandomMainLibrary.R;

public enum Reaction {
    B_WithOutStar(1) {
        @Override
        public int getTextID() {
            return R.string.notInTopic;
        }

        @Override
        public int getSubTextID() {
            return R.string.notInTopicDesc;
        }
    },
    B_Erotic(2) {
        @Override
        public int getTextID() {
            return R.string.erotic;
        }

        @Override
        public int getSubTextID() {
            return R.string.eroticDesc;
        }
    },
    B_Duplicate(3) {
        @Override
        public int getTextID() {
            return R.string.overlapping;
        }

        @Override
        public int getSubTextID() {
            return R.string.overlappingDesc;
        }
    },
    B_IP_INFRINGEMENT(4) {
        @Override
        public int getTextID() {
            return R.string.IP_infringement;
        }

        @Override
        public int getSubTextID() {
            return R.string.IP_infringement_desc;
        }
    },
    /**
     * No label: 0 for both ids, as for every constant below except B_ETC.
     */
    B_PictureCommentReport(10) {
        @Override
        public int getTextID() {
            return 0;
        }

        @Override
        public int getSubTextID() {
            return 0;
        }
    },
    B_ETC(999) {
        @Override
        public int getTextID() {
            return R.string.etc;
        }

        @Override
        public int getSubTextID() {
            return R.string.etcDesc;
        }
    },
    B_ReportCancel(1000) {
        @Override
        public int getTextID() {
            return 0;
        }

        @Override
        public int getSubTextID() {
            return 0;
        }
    },
    G_Like(2001) {
        @Override
        public int getTextID() {
            return 0;
        }

        @Override
        public int getSubTextID() {
            return 0;
        }
    },
    G_Like_Picture(2011) {
        @Override
        public int getTextID() {
            return 0;
        }

        @Override
        public int getSubTextID() {
            return 0;
        }
    },
    Share(4001) {
        @Override
        public int getTextID() {
            return 0;
        }

        @Override
        public int getSubTextID() {
            return 0;
        }
    };

    /**
     * Set once per constant by the constructor, for example 999 for B_ETC.
     */
    public int value;

    Reaction(int value) {
        this.value = value;
    }

    /**
     * Each constant must override this and getSubTextID; being abstract, a constant without them
     * does not compile.
     */
    public abstract int getTextID();

    public abstract int getSubTextID();

}
