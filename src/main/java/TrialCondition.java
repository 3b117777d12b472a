/**
 * Holds one trial rule, chosen by mode, and evaluates it in isAllowed. Mode 0 compares a count
 * given through setCount with a fixed limit. Mode 1 compares the whole minutes elapsed since a
 * start minute with a duration. Mode 2 compares a try count with a maximum. Each constructor fills
 * only the fields its own mode reads.
 */
public final class TrialCondition {

    private byte limit;//显示实际约束的byte类型private变量，这个特别只能在这个类里面用
    private byte count;//当前计数
    private byte mode;//试用模式（0、1、2）
    private boolean allowed = true;//试用条件的判断结果
    private int startMinute;//开始的分钟数
    private int durationMinutes;//间隔分钟数
    private int currentMinute;//现在分钟数
    private byte tries;//当前尝试次数
    private byte maxTries;//允许的最大尝试次数
   
    public TrialCondition(byte Limit, boolean demo, byte mode) {

        this.limit = Limit;

        this.mode = mode;


    }

    public TrialCondition(int startTime, int duration, byte mode) {

        this.startMinute = startTime;

        this.mode = mode;

        this.durationMinutes = duration;


    }

    public TrialCondition(byte currentAttempt, byte allowedAttempts, byte mode) {

        this.tries = currentAttempt;

        this.maxTries = allowedAttempts;

        this.mode = mode;


    }


	  

    public final byte getLimit() {

        return limit;

    }

    public final void setCount(byte cnt) {

        this.count = cnt;

    }

    public final boolean isAllowed() {

        switch (mode) {

            case 0:

                // The test is strictly greater: with limit 5, a count of 6 gives true and a count
                // of 5 gives false.
                if (count > limit) {

                    allowed = true;

                } else {

                    allowed = false;

                }

                break;  
	  
            case 1:

                currentMinute = (int) (System.currentTimeMillis() / 60000L);

                // Started at minute 100 with a duration of 30, the result is true from minute 130
                // on.
                if ((currentMinute - startMinute) >= durationMinutes) {

                    allowed = true;

                } else {

                    allowed = false;

                }

                break;
	   	 
            case 2:

                if (tries >= maxTries) {

                    allowed = true;

                } else {

                    allowed = false;

                }
        }

        // A mode other than 0, 1 or 2 returns the last stored value, which starts as true.
        return allowed;

    }
}
