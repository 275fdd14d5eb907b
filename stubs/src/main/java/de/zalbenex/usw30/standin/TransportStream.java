/*
 * Part of the stand-in for the demultiplexer/channel-unit hardware (no such device is at hand).
 * It describes the transport stream a channel unit receives at its input.
 */
package de.zalbenex.usw30.standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The transport stream a unit receives, as {@code --stream <carrier>:<port>=<text>} gives it. The text is
 * {@code <tsid>,<onid>;<sid>,<type>,<name>[,<pid>...][,<language>...][,sub:<language>...];...}: the stream's
 * transport stream ID and original network ID, then one group per service: service ID, DVB service type (1 TV, 2
 * radio), name (no ',' or ';'), the PIDs of its elementary streams, the ISO 639 codes of its audio languages and those
 * of its subtitles, each with "sub:" before it; numbers decimal or 0x-hex. E.g.
 * {@code 1,0x2114;101,1,Das Erste,0x100,0x101,deu,eng,sub:deu;102,2,Radio Eins,0x200}. Every input (twin) of the
 * unit receives it.
 */
final class TransportStream {

    /** A service of the stream */
    static final class Service {
        final int sid;
        final int type;
        final byte[] name;
        final List<Integer> pids = new ArrayList<Integer>();
        /** ISO 639 codes of the audio languages, three letters each */
        final List<String> languages = new ArrayList<String>();
        /** ISO 639 codes of the subtitle languages, three letters each */
        final List<String> subtitles = new ArrayList<String>();

        Service(int sid, int type, String name) {
            this.sid = sid;
            this.type = type;
            this.name = name.getBytes(StandardCharsets.ISO_8859_1);
        }
    }

    /** Transport stream ID */
    final int tsId;

    /** Original network ID */
    final int onId;

    final List<Service> services;

    private TransportStream(int tsId, int onId, List<Service> services) {
        this.tsId = tsId;
        this.onId = onId;
        this.services = Collections.unmodifiableList(services);
    }

    /**
     * @param type DVB service type
     * @return the services of that type, in the stream's order
     */
    List<Service> services(int type) {
        final List<Service> result = new ArrayList<Service>();
        for (Service service : services) {
            if (service.type == type) {
                result.add(service);
            }
        }
        return result;
    }

    /**
     * @param text as described for the class
     * @return the stream
     * @throws IllegalArgumentException if the text is not of that form
     */
    static TransportStream parse(String text) {
        final String[] groups = text.split(";");
        final String[] ids = groups[0].split(",");
        final List<Service> services = new ArrayList<Service>();
        try {
            for (int i = 1; i < groups.length; i++) {
                final String[] fields = groups[i].split(",");
                final Service service = new Service(Integer.decode(fields[0].trim()), Integer.decode(fields[1].trim()),
                        fields[2].trim());
                for (int f = 3; f < fields.length; f++) {
                    final String field = fields[f].trim();
                    if (field.matches("(?i)sub:[a-z]{3}")) {
                        service.subtitles.add(field.substring(4).toLowerCase());
                    } else if (!service.subtitles.isEmpty()) {
                        throw new IllegalArgumentException(field);
                    } else if (field.matches("[a-zA-Z]{3}")) {
                        service.languages.add(field.toLowerCase());
                    } else if (service.languages.isEmpty()) {
                        service.pids.add(Integer.decode(field));
                    } else {
                        throw new IllegalArgumentException(field);
                    }
                }
                services.add(service);
            }
            return new TransportStream(Integer.decode(ids[0].trim()), Integer.decode(ids[1].trim()), services);
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("Expected <tsid>,<onid>;<sid>,<type>,<name>[,<pid>...][,<language>...]"
                    + "[,sub:<language>...];..., got " + text);
        }
    }
}
