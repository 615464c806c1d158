/**
 * The saved game: the selected and best stage, and one record row per stage of STAGE_LENGTH.
 */
public final class Progress {
    public static final String STORE_NAME = "progress";

    /**
     * -1 until a game is started.
     */
    public byte selectedStage = -1;
    /**
     * The highest stage reached, 1 in a new game.
     */
    public byte bestStage = 1;
    /**
     * Row stage - 1 holds {spins left when cleared, minutes, seconds}, all -1 while the stage is
     * not cleared.
     */
    public byte[][] stageData = new byte[PuzzleScreen.unlockedStages][3];

    public Progress() {
        clearStages();
    }

    private void clearStages() {
        for (int i = 0; i < stageData.length; i++) {
            stageData[i][0] = -1;
            stageData[i][1] = -1;
            stageData[i][2] = -1;
        }
    }

    // Starts a new game
    public final void advance() {
        bestStage = 1;
        selectedStage = bestStage;
        clearStages();
    }

    public final void recordStage(int stage, int spinsLeft, int seconds) {
        stageData[stage - 1][0] = (byte) spinsLeft;
        stageData[stage - 1][1] = (byte) (seconds / 60);
        stageData[stage - 1][2] = (byte) (seconds % 60);
    }

    // Writes selectedStage, bestStage and every row as one record
    public final void save() {
        byte[] data = new byte[2 + stageData.length * 3];
        data[0] = selectedStage;
        data[1] = bestStage;
        for (int i = 0; i < stageData.length; i++) {
            System.arraycopy(stageData[i], 0, data, 2 + i * 3, 3);
        }
        RecordStoreUtil.writeRecord(data, STORE_NAME);
    }

    // Reads the record back; without one the new-game state stays
    public final void load() {
        byte[] data = RecordStoreUtil.readRecord(STORE_NAME);
        if (data == null) {
            return;
        }
        selectedStage = data[0];
        bestStage = data[1];
        for (int i = 0; i < stageData.length && 2 + i * 3 + 3 <= data.length; i++) {
            System.arraycopy(data, 2 + i * 3, stageData[i], 0, 3);
        }
    }
}
