-- A playlist with two live channels; News has a programme on now, Sport's has ended.
INSERT INTO connections (friendly_name, domain_url, username, password) VALUES ('Home', 'http://127.0.0.1:8089', 'demo', 'demo');
INSERT INTO live_channels VALUES (1, '11', 'News', 1, '');
INSERT INTO live_channels VALUES (1, '12', 'Sport', 2, '');
INSERT INTO epg VALUES (1, '11', 'Evening news', (strftime('%s','now') - 1800) * 1000, (strftime('%s','now') + 1800) * 1000);
INSERT INTO epg VALUES (1, '12', 'Ended match', (strftime('%s','now') - 7200) * 1000, (strftime('%s','now') - 3600) * 1000);
