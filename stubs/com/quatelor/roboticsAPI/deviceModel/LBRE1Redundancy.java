// Part of the host stand-in (host robotics API): redundancy of a 7-axis robot (angle e1, status, turn).
package com.quatelor.roboticsAPI.deviceModel;

public class LBRE1Redundancy {

    private final double _e1;
    private final int _status;
    private final int _turn;

    public LBRE1Redundancy(final double e1, final int status, final int turn) {
        _e1 = e1;
        _status = status;
        _turn = turn;
    }

    public double getE1() {
        return _e1;
    }

    @Override
    public String toString() {
        return "E1=" + _e1 + " status=" + _status + " turn=" + _turn;
    }
}
