package unnamed;

/**
 * Special purpose hashtable class optmized for char objects.
 */
public final class CharHashtable {
    
    //Prime capacities; the table gets the first one greater than or equal to
    //twice the requested capacity, so it is at most half full.
    private static int[] primeCapacities = {17, 37, 67, 131, 257, 521, 1031, 2053, 4099};
    
    private int capacity;
    
    private int[] values;
    private char[] keys;
    
    /**
     * Creates new hashtable with specified number of elements.
     *
     */
    public CharHashtable(int capacity) {
        
        int i;
        
        //Find minimal prime capacity not smaller than value*2.
        for (i = 0; i < primeCapacities.length && capacity*2 > primeCapacities[i]; ++i);
        
        if (i >= primeCapacities.length)
            throw new RuntimeException("While creating CharHashtable: Specified capacity is too big!");
        
        this.capacity = primeCapacities[i];
    
        keys = new char[this.capacity];
        values = new int[this.capacity];
        
    }
    
    /**
     * Inserts key with its value, using double hashing on collisions.
     *
     * @param key
     * @param value
     */
    public final void put(char key, int value) {
        
        
        int i = 0;
        // Double hashing: the step (key % (capacity-1)) + 1 is between 1 and capacity-1, and
        // capacity is prime, so the probe visits every slot.
        int index = key % capacity;
        
        do {
            
            // Character 0 marks an empty slot, so the key '\0' cannot be stored reliably.
            if (keys[index] == 0) {
                
                keys[index] = key;
                values[index] = value;
                return;
                
            }
            
            ++i;
            index = (index + (key % (capacity - 1)) + 1) % capacity;
            
        } while (i != capacity);
        
        throw new RuntimeException("While inserting (" + key + ", " + value + "): table is full!");
        
    }
    
    
    
    /**
     * Looks up the value stored for key.
     *
     * @param key 
     * @return value associated with key or (0) if no such key is in hashtable.
     */
    public final int get(char key) {
        
        
        int i = 0;
        int index = key % capacity;
                
        do {
            
            // Lookup stops at the first empty slot. That works only because entries are never
            // removed.
            if (keys[index] == key)
                return values[index];
            
            ++i;
            index = (index + (key % (capacity - 1)) + 1) % capacity;
            
        } while (keys[index] != 0 && i != capacity);
        
        return 0;
     
    }
    
    
}
